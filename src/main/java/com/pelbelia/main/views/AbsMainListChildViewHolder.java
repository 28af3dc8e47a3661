/*
 * Shows a paged leaderboard in a refresh layout around a RecyclerView: the first three entries are
 * drawn into a fixed header, and every later entry goes to MainListAdapter. mType holds the period
 * (day, yesterday, week and so on) and mHttpType picks which of four requests loadNewData sends;
 * the reward claim codes are also derived from these two fields. Pull-to-refresh sets page to 1
 * and load-more increments it. Each successful reply either replaces mListBeanList (page 1, which
 * also redraws the header through handleFirstThree) or appends to it, then passes the slice from
 * index 3 onward to the adapter. Period buttons and successful reward claims both restart at page
 * 1.
 */
package com.pelbelia.main.views;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.makeramen.roundedimageview.RoundedImageView;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.pelbelia.common.CommonAppConfig;
import com.pelbelia.common.bean.UserBean;
import com.pelbelia.common.custom.DrawableTextView;
import com.pelbelia.common.glide.ImgLoader;
import com.pelbelia.common.http.CommonHttpUtil;
import com.pelbelia.common.http.HttpCallback;
import com.pelbelia.common.interfaces.OnItemClickListener;
import com.pelbelia.common.utils.CommonIconUtil;
import com.pelbelia.common.utils.RouteUtil;
import com.pelbelia.common.utils.ToastUtil;
import com.pelbelia.common.utils.WordUtil;
import com.pelbelia.im.activity.ChatRoomActivity;
import com.pelbelia.main.R;
import com.pelbelia.main.adapter.MainListAdapter;
import com.pelbelia.main.bean.ListBean;
import com.pelbelia.main.http.MainHttpUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Listens to the period buttons, to adapter row clicks and to adapter reward clicks, so every path
 * into a reload runs through the shared page, mType and mHttpType state held here.
 */
public abstract class AbsMainListChildViewHolder extends AbsMainViewHolder implements OnItemClickListener<ListBean>, View.OnClickListener, MainListAdapter.ActionListener {
    protected RecyclerView recyclerView;
    protected MainListAdapter mAdapter;
    /**
     * Period key sent with each request and mapped to a number by getTypeInt. The constructor sets
     * it to DAY, and onClick changes it.
     */
    protected String mType;
    /**
     * Chooses the request in loadNewData. A value other than CON, PRO or GUILD falls through to
     * the invite request. It also decides getRankTypeInt and whether the header is in guild mode.
     */
    protected String mHttpType;
    public static final String DAY = "day";
    public static final String PRO = "profit";
    public static final String CON = "contribute";
    public static final String INV = "invite";
    public static final String WEEK = "week";
    public static final String MONTH = "month";
    public static final String TOTAL = "total";
    /**
     * YESTERDAY and LAST_WEEK end with a space, and getTypeInt matches these exact strings, space
     * included, so changing one of them means changing the other too.
     */
    public static final String YESTERDAY = "yesterday ";
    public static final String LAST_WEEK = "lastweek ";
    public static final String GUILD = "guild";

    /**
     * Header slots for ranks 1 to 3. Slot n shows mListBeanList entry n-1, and
     * resetTopRankHeaderItem picks a slot's views by number.
     */
    private RoundedImageView avatar1, avatar2, avatar3;
    private TextView name1, name2, name3;
    private ImageView online1, online2, online3;
    private DrawableTextView votes1, votes2, votes3;
    private TextView receive1, receive2, receive3;
    private FrameLayout item1, item2, item3;

    /**
     * One-based page of the current or next request. Refresh sets it to 1, load-more adds 1, and a
     * refused load-more takes the 1 back.
     */
    int page = 1;
    /**
     * Entries from every page loaded so far. On page 1 the whole list object is swapped for the
     * parsed reply, so object identity tells one page-1 load from another.
     */
    List<ListBean> mListBeanList = new ArrayList<>();
    SmartRefreshLayout smartRefreshLayout;
    private TextView noDataTip;
    /**
     * The open_rank value from the profit, guild and invite replies, defaulted to "0". It is read
     * only through getDisplayOpenRank, where "1" turns on the reward controls. The contribution
     * reply leaves it unchanged.
     */
    private String openRank;

    /**
     * The default list is the daily contribution ranking.
     */
    public AbsMainListChildViewHolder(Context context, ViewGroup parentView) {
        super(context, parentView);
        mType = DAY;
        mHttpType = CON;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.view_main_list_page;
    }

    @Override
    public void init() {
        // The header views must be bound here, before any load, because handleFirstThree and
        // resetTopRankHeaderItem use them without binding them again.
        recyclerView = findViewById(R.id.recyclerView);

        smartRefreshLayout = findViewById(R.id.smartRefreshLayout);
        avatar1 = findViewById(R.id.avatar_1);
        avatar2 = findViewById(R.id.avatar_2);
        avatar3 = findViewById(R.id.avatar_3);
        name1 = findViewById(R.id.name_1);
        name2 = findViewById(R.id.name_2);
        name3 = findViewById(R.id.name_3);
        votes1 = findViewById(R.id.votes_1);
        votes2 = findViewById(R.id.votes_2);
        votes3 = findViewById(R.id.votes_3);
        item1 = findViewById(R.id.item_1);
        item2 = findViewById(R.id.item_2);
        item3 = findViewById(R.id.item_3);
        online1 = findViewById(R.id.on_line1);
        online2 = findViewById(R.id.on_line2);
        online3 = findViewById(R.id.on_line3);
        receive1 = findViewById(R.id.receive1);
        receive2 = findViewById(R.id.receive2);
        receive3 = findViewById(R.id.receive3);
        noDataTip = findViewById(R.id.no_data_tip);

        // All six period buttons go to onClick, which tells them apart by view id.
        findViewById(R.id.btn_last_day).setOnClickListener(this);
        findViewById(R.id.btn_last_week).setOnClickListener(this);
        findViewById(R.id.btn_day).setOnClickListener(this);
        findViewById(R.id.btn_week).setOnClickListener(this);
        findViewById(R.id.btn_month).setOnClickListener(this);
        findViewById(R.id.btn_total).setOnClickListener(this);


        /**
         * 下拉刷新
         */
        smartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Going back to page 1 makes the reply replace the list and redraw the header
                // instead of appending.
                page = 1;
                loadNewData();
            }
        });
        /**
         * 上拉加载
         */
        smartRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // Asks for the following page. If the server refuses it, finishFailedLoad steps
                // page back.
                page++;
                loadNewData();
            }
        });

    }

    /**
     * Runs its body only on the first call allowed by isFirstLoadData. It passes the current
     * period to the adapter and hides the total button, so TOTAL cannot be picked from this
     * screen. It then loads the current page.
     */
    @Override
    public void loadData() {
        if (!isFirstLoadData()) {
            return;
        }
        if (null != mAdapter) {
            mAdapter.setCType(mType);
        }

        findViewById(R.id.btn_total).setVisibility(View.GONE);
        loadNewData();
    }

    /**
     * Sends one request chosen by mHttpType. An empty mType skips the first three branches and
     * also ends in the invite request. All four reply handlers follow the same steps: parse
     * info[0], merge or replace the list, stop the indicators, redraw the header on page 1, and
     * then update the adapter.
     */
    private void loadNewData() {
        Log.d("当前要请求的类型", mHttpType);
        if (!mType.isEmpty() && Objects.equals(mHttpType, CON)) {
            // Contribution ranking for the current period and page.
            MainHttpUtil.consumeList(mType, page, new HttpCallback() {
                @Override
                public void onSuccess(int code, String msg, String[] info) {
                    // A non-zero code comes without info: the list stays as it was.
                    if (code != 0) {
                        finishFailedLoad();
                        return;
                    }
                    // info[0] holds a JSON object whose "list" array is parsed into ListBean
                    // entries. A missing array becomes an empty list, so the merge below never
                    // sees null.
                    JSONObject data = JSONObject.parseObject(info[0]);
                    List<ListBean> list = JSON.parseArray(data.getString("list"), ListBean.class);
                    if (null == list) {
                        list = new ArrayList<>();
                    }



                    // Only page 1 redraws the header. Later pages append, so the indices of the
                    // first three entries stay fixed.
                    if (page == 1) {
                        mListBeanList = list;
                        handleFirstThree();
                    } else {
                        // 在xml布局中已经写入 3条了
                        mListBeanList.addAll(list);
                    }
                    if (smartRefreshLayout.isRefreshing()) {
                        smartRefreshLayout.finishRefresh();
                    }
                    // Only this branch ends load-more with the no-more-data state when a page
                    // comes back empty. The other branches call finishLoadMore and then
                    // setNoMoreData(true).
                    if (smartRefreshLayout.isLoading()) {
                        if (null == list || list.isEmpty()) {
                            smartRefreshLayout.finishLoadMoreWithNoMoreData();
                        } else {
                            smartRefreshLayout.finishLoadMore();
                        }

                    }
                    // Three or fewer entries means nothing lies below the header, so the tip is
                    // shown and the adapter gets an empty list. For example, with 5 entries the
                    // header shows indices 0 to 2, setThirdBean gets index 2, and the adapter gets
                    // subList(3, 5), which is 2 rows.
                    if (mListBeanList.size() <= 3) {
                        noDataTip.setVisibility(View.VISIBLE);
                    } else {
                        mAdapter.setThirdBean(mListBeanList.get(2));
                        noDataTip.setVisibility(View.GONE);
                    }
                    // Under the List contract, subList returns a view backed by mListBeanList, not
                    // a separate list.
                    mAdapter.refreshData(mListBeanList.size() > 3 ? mListBeanList.subList(3, mListBeanList.size()) : new ArrayList<>());
                }
            });
        } else if (!mType.isEmpty() && Objects.equals(mHttpType, PRO)) {
            // Profit ranking. This is the only list whose header slots open a profile or chat when
            // tapped.
            MainHttpUtil.profitList(mType, page, new HttpCallback() {
                @Override
                public void onSuccess(int code, String msg, String[] info) {
                    if (code != 0) {
                        finishFailedLoad();
                        return;
                    }
                    JSONObject data = JSONObject.parseObject(info[0]);
                    // Only a missing open_rank is replaced here. An empty value still reads as "0"
                    // because getDisplayOpenRank treats empty the same way.
                    openRank = data.getString("open_rank");
                    if (null == openRank) {
                        openRank = "0";
                    }
                    List<ListBean> list = JSON.parseArray(data.getString("list"), ListBean.class);
                    if (null == list) {
                        list = new ArrayList<>();
                    }

                    // The refresh and load-more indicators are stopped before the list is merged.
                    if (smartRefreshLayout.isRefreshing()) {
                        smartRefreshLayout.finishRefresh();
                    }
                    if (smartRefreshLayout.isLoading()) {
                        smartRefreshLayout.finishLoadMore();
                    }

                    if (page == 1) {
                        mListBeanList = list;
                        handleFirstThree();
                    } else {
                        // 在xml布局中已经写入 3条了
                        mListBeanList.addAll(list);
                    }

                    // An empty page marks the end. In the code shown, only a period change in
                    // onClick clears this mark again with resetNoMoreData.
                    if (null == list || list.isEmpty()) {
                        smartRefreshLayout.setNoMoreData(true);
                    }

                    if (mListBeanList.size() <= 3) {
                        noDataTip.setVisibility(View.VISIBLE);
                    } else {
                        mAdapter.setThirdBean(mListBeanList.get(2));
                        noDataTip.setVisibility(View.GONE);
                    }
                    if (mAdapter != null) {
                        // The adapter gets the effective flag, which for guild day and week lists
                        // is forced to "0" whatever the server sent.
                        mAdapter.setOpenRank(getDisplayOpenRank());
                    }
                    mAdapter.refreshData(mListBeanList.size() > 3 ? mListBeanList.subList(3, mListBeanList.size()) : new ArrayList<>());
                }
            });
        } else if (!mType.isEmpty() && Objects.equals(mHttpType, GUILD)) {
            // The period is trimmed here, so YESTERDAY and LAST_WEEK reach the guild request
            // without their trailing space.
            MainHttpUtil.familyGuildRankList(mType.trim(), page, new HttpCallback() {
                @Override
                public void onSuccess(int code, String msg, String[] info) {
                    // A non-zero code leaves the list, the header and the adapter as they were and
                    // only stops the refresh or load-more indicator.
                    if (code != 0) {
                        finishFailedLoad();
                        return;
                    }
                    // Same parsing as the other branches. Here open_rank is defaulted when it is
                    // null or empty.
                    final JSONObject data = JSONObject.parseObject(info[0]);
                    List<ListBean> list = JSON.parseArray(data.getString("list"), ListBean.class);
                    if (list == null) {
                        list = new ArrayList<>();
                    }

                    openRank = data.getString("open_rank");
                    if (TextUtils.isEmpty(openRank)) {
                        openRank = "0";
                    }

                    if (smartRefreshLayout.isRefreshing()) {
                        smartRefreshLayout.finishRefresh();
                    }
                    if (smartRefreshLayout.isLoading()) {
                        smartRefreshLayout.finishLoadMore();
                    }

                    if (page == 1) {
                        mListBeanList = list;
                        handleFirstThree();
                    } else {
                        mListBeanList.addAll(list);
                    }

                    if (list.isEmpty()) {
                        smartRefreshLayout.setNoMoreData(true);
                    }

                    if (mListBeanList.size() <= 3) {
                        noDataTip.setVisibility(View.VISIBLE);
                    } else {
                        mAdapter.setThirdBean(mListBeanList.get(2));
                        noDataTip.setVisibility(View.GONE);
                    }
                    if (mAdapter != null) {
                        mAdapter.setOpenRank(getDisplayOpenRank());
                    }
                    mAdapter.refreshData(mListBeanList.size() > 3 ?
                            mListBeanList.subList(3, mListBeanList.size()) : new ArrayList<>());
                }
            });
        } else {
            // Invite ranking. It also serves any mHttpType not matched above and any empty mType.
            MainHttpUtil.inviteList(mType, page, new HttpCallback() {
                @Override
                public void onSuccess(int code, String msg, String[] info) {
                    // As in the guild branch, a non-zero code only stops the indicator.
                    if (code == 0) {
                        JSONObject data = JSONObject.parseObject(info[0]);
                        openRank = data.getString("open_rank");
                        if (TextUtils.isEmpty(openRank)) {
                            openRank = "0";
                        }
                        List<ListBean> list = JSON.parseArray(data.getString("list"), ListBean.class);
                        if (null == list) {
                            list = new ArrayList<>();
                        }

                        if (smartRefreshLayout.isRefreshing()) {
                            smartRefreshLayout.finishRefresh();
                        }
                        if (smartRefreshLayout.isLoading()) {
                            smartRefreshLayout.finishLoadMore();
                        }

                        if (page == 1) {
                            mListBeanList = list;
                            handleFirstThree();
                        } else {
                            // 在xml布局中已经写入 3条了
                            mListBeanList.addAll(list);
                        }

                        if (null == list || list.isEmpty()) {
                            smartRefreshLayout.setNoMoreData(true);
                        }

                        if (mListBeanList.size() <= 3) {
                            noDataTip.setVisibility(View.VISIBLE);
                        } else {
                            mAdapter.setThirdBean(mListBeanList.get(2));
                            noDataTip.setVisibility(View.GONE);
                        }
                        if (mAdapter != null) {
                            mAdapter.setOpenRank(getDisplayOpenRank());
                        }
                        mAdapter.refreshData(mListBeanList.size() > 3 ? mListBeanList.subList(3, mListBeanList.size()) : new ArrayList<>());
                    } else {
                        finishFailedLoad();
                    }
                }
            });
        }


    }

    /**
     * Stops the indicator of a refused request. A refused load more gives back its page, so the
     * next one asks for the same page again.
     */
    private void finishFailedLoad() {
        // A failed refresh leaves page alone, because refresh had already set it to 1.
        if (smartRefreshLayout.isRefreshing()) {
            smartRefreshLayout.finishRefresh(false);
        }
        if (smartRefreshLayout.isLoading()) {
            smartRefreshLayout.finishLoadMore(false);
            page--;
        }
    }

    /**
     * Returns all three header slots to the empty placeholder, then fills one slot for each entry
     * that exists. For each one it shows the text views at once and posts a 100 ms runnable that
     * binds the data. For example, with 2 entries, slots 1 and 2 are filled and slot 3 keeps the
     * no-data avatar, with its item visible but not clickable.
     */
    private void handleFirstThree() {
        if (mListBeanList == null) {
            mListBeanList = new ArrayList<>();
        }
        // The runnables compare this reference with mListBeanList to find out whether a newer
        // page-1 reply has replaced the list.
        final List<ListBean> shown = mListBeanList;
        resetTopRankHeaderItem(1);
        resetTopRankHeaderItem(2);
        resetTopRankHeaderItem(3);

        if (!mListBeanList.isEmpty()) {

            name1.setVisibility(View.VISIBLE);
            votes1.setVisibility(View.VISIBLE);
            receive1.setVisibility(View.VISIBLE);
            // Guild entries have no online state, so the indicator is hidden.
            online1.setVisibility(isGuildRank() ? View.GONE : View.VISIBLE);

            // The header slot is filled 100 ms later. A list replaced in between has posted its own
            // runnables, so this one draws nothing.
            avatar1.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (shown != mListBeanList) {
                        return;
                    }
                    // When this list is still current it has only grown through addAll, so index 0
                    // still exists.
                    final ListBean listBean1 = mListBeanList.get(0);
                    if (listBean1 == null) {
                        return;
                    }

                    // Claims this entry's reward. A successful claim reloads page 1, which redraws
                    // the whole header.
                    receive1.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            receiveReword(listBean1);
                        }
                    });
                    name1.setText(getDisplayName(listBean1));
                    // Name colour depends on getIsvip: 0 uses color_ffd700 from the im module, 1
                    // uses red, and any other value uses white.
                    if (listBean1.getIsvip() == 0) {
                        name1.setTextColor(mContext.getResources().getColor(com.pelbelia.im.R.color.color_ffd700));
                    } else if (listBean1.getIsvip() == 1) {
                        name1.setTextColor(mContext.getResources().getColor(com.pelbelia.im.R.color.red));
                    } else {
                        name1.setTextColor(mContext.getResources().getColor(R.color.white));
                    }

                    // Guild mode always shows the formatted coin total and shows the claim state
                    // only while the rewards are open. Outside guild mode, the slot shows the
                    // reward amount prefixed with 奖励 when rewards are open, and hides both views
                    // when they are not.
                    if (isGuildRank()) {
                        if (votes1 != null) {
                            votes1.setVisibility(View.VISIBLE);
                            votes1.setText(getGuildCoinText(listBean1));
                        }
                        if ("1".equals(getDisplayOpenRank())) {
                            receive1.setVisibility(View.VISIBLE);
                            // A non-zero isReceive shows 已领取 in grey. Zero shows 未领取 in the accent
                            // colour.
                            receive1.setText(listBean1.getIsReceive() != 0 ? "已领取" : "未领取");
                            receive1.setTextColor(listBean1.getIsReceive() == 0 ? Color.parseColor("#FF8E76FF")
                                    : Color.parseColor("#FFA3A3A3"));
                        } else {
                            receive1.setVisibility(View.GONE);
                        }
                    } else {
                        if ("1".equals(getDisplayOpenRank())) {
                            if (votes1 != null) {
                                votes1.setVisibility(View.VISIBLE);
                                votes1.setText("奖励" + listBean1.getRankSortGold() + CommonAppConfig.getInstance().getVotesName());
                            }
                            receive1.setVisibility(View.VISIBLE);
                            receive1.setText(listBean1.getIsReceive() != 0 ? "已领取" : "未领取");
                            receive1.setTextColor(listBean1.getIsReceive() == 0 ? Color.parseColor("#FF8E76FF")
                                    : Color.parseColor("#FFA3A3A3"));
                        } else {
                            receive1.setVisibility(View.GONE);
                            if (votes1 != null) {
                                votes1.setVisibility(View.GONE);
                            }
                        }
                    }

                    // An entry whose displayed name is 神秘人 gets the fixed vip avatar instead of a
                    // loaded image.
                    if (!"神秘人".equals(getDisplayName(listBean1))) {
                        ImgLoader.displayAvatar(mContext, getDisplayAvatar(listBean1), avatar1);
                    } else {
                        avatar1.setImageResource(R.mipmap.icon_vip_avatar);
                    }
                    if (!isGuildRank()) {
                        online1.setImageResource(CommonIconUtil.getOnLineIcon3(listBean1.getOnLineStatus()));
                    }
                    item1.setVisibility(View.VISIBLE);
                    // Header taps act only on the profit list. Entries nicknamed 神秘人 are skipped,
                    // unauthenticated entries show a toast, and an empty uid or the user's own uid
                    // is ignored. Sex 1 opens ChatRoomActivity, and any other value opens the
                    // user's home page.
                    item1.setOnClickListener(view -> {
                        if (!Objects.equals(mHttpType, PRO)) {
                            return;
                        }
                        if ("神秘人".equals(listBean1.getUserNiceName())) {
                            return;
                        }
                        if (listBean1.getIsAuth() == 1) {
                            final String uid = listBean1.getUid();
                            if (TextUtils.isEmpty(uid)) {
                                return;
                            }
                            if (uid.equals(CommonAppConfig.getInstance().getUid())) {
                                return;
                            }
                            if (listBean1.getSex() == 1) {
                                // The Gson round trip copies every field whose JSON name matches
                                // from ListBean into a new UserBean. The id and nickname are then
                                // set explicitly.
                                UserBean userBean1 = new Gson().fromJson(new Gson().toJson(listBean1), UserBean.class);
                                userBean1.setId("" + listBean1.getUid());
                                userBean1.setUserNiceName(listBean1.getUserNiceName());
                                ChatRoomActivity.forward(mContext, userBean1, userBean1.isFollowing(), userBean1.isBlacking(), true, true);
                            } else {
                                RouteUtil.forwardUserHome(uid);
                            }
                        } else {

                            ToastUtil.show(WordUtil.getString(R.string.rank_auth_tip));
                        }
                    });
                }
            }, 100);
        }

        // 第二名
        if (mListBeanList.size() > 1) {

            name2.setVisibility(View.VISIBLE);
            votes2.setVisibility(View.VISIBLE);
            receive2.setVisibility(View.VISIBLE);
            online2.setVisibility(isGuildRank() ? View.GONE : View.VISIBLE);

            avatar2.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (shown != mListBeanList) {
                        return;
                    }
                    // Same staleness and null guards as rank 1, for index 1.
                    final ListBean listBean1 = mListBeanList.get(1);
                    if (listBean1 == null) {
                        return;
                    }
                    receive2.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            receiveReword(listBean1);
                        }
                    });
                    if (isGuildRank()) {
                        votes2.setVisibility(View.VISIBLE);
                        votes2.setText(getGuildCoinText(listBean1));
                        if ("1".equals(getDisplayOpenRank())) {
                            receive2.setVisibility(View.VISIBLE);
                            receive2.setText(listBean1.getIsReceive() != 0 ? "已领取" : "未领取");
                            receive2.setTextColor(listBean1.getIsReceive() == 0 ? Color.parseColor("#FF8E76FF")
                                    : Color.parseColor("#FFA3A3A3"));
                        } else {
                            receive2.setVisibility(View.GONE);
                        }
                    } else {
                        // With rewards open, rank 2 shows the reward amount without the 奖励 prefix
                        // used by ranks 1 and 3.
                        if ("1".equals(getDisplayOpenRank())) {
                            votes2.setText(listBean1.getRankSortGold() + CommonAppConfig.getInstance().getVotesName());
                            receive2.setVisibility(View.VISIBLE);
                            receive2.setText(listBean1.getIsReceive() != 0 ? "已领取" : "未领取");
                            receive2.setTextColor(listBean1.getIsReceive() == 0 ? Color.parseColor("#FF8E76FF")
                                    : Color.parseColor("#FFA3A3A3"));
                        } else {
                            receive2.setVisibility(View.GONE);
                            if (shouldHideRankDiff()) {
                                votes2.setVisibility(View.GONE);
                            } else {
                                votes2.setVisibility(View.VISIBLE);
                                // Shows the coin gap to rank 1. For example, totals of 1500 and
                                // 1200 produce the text "300.0", because a double is concatenated.
                                // A total whose text is not a number makes parseDouble throw
                                // NumberFormatException.
                                double total = Double.parseDouble(mListBeanList.get(0).getTotalCoin().toString()) - Double.parseDouble(listBean1.getTotalCoin().toString());
                                votes2.setText("" + total);
                            }
                        }
                    }

                    if (!"神秘人".equals(getDisplayName(listBean1))) {
                        ImgLoader.displayAvatar(mContext, getDisplayAvatar(listBean1), avatar2);
                    } else {
                        avatar2.setImageResource(R.mipmap.icon_vip_avatar);
                    }
                    name2.setText(getDisplayName(listBean1));
                    // The getIsvip chain below always runs after this one, so its colour is the
                    // one that stays.
                    if (listBean1.isIsvip()) {
                        name2.setTextColor(mContext.getResources().getColor(R.color.color_ffd700));
                    } else {
                        name2.setTextColor(mContext.getResources().getColor(R.color.white));
                    }
                    if (listBean1.getIsvip() == 0) {
                        name2.setTextColor(mContext.getResources().getColor(com.pelbelia.im.R.color.color_ffd700));
                    } else if (listBean1.getIsvip() == 1) {
                        name2.setTextColor(mContext.getResources().getColor(com.pelbelia.im.R.color.red));
                    } else {
                        name2.setTextColor(mContext.getResources().getColor(R.color.white));
                    }
                    if (!isGuildRank()) {
                        online2.setImageResource(CommonIconUtil.getOnLineIcon3(listBean1.getOnLineStatus()));
                    }
                    item2.setVisibility(View.VISIBLE);
                    item2.setOnClickListener(view -> {
                        if (!Objects.equals(mHttpType, PRO)) {
                            return;
                        }
                        if ("神秘人".equals(listBean1.getUserNiceName())) {
                            return;
                        }
                        if (listBean1.getIsAuth() == 1) {
                            final String uid = listBean1.getUid();
                            if (TextUtils.isEmpty(uid)) {
                                return;
                            }
                            if (uid.equals(CommonAppConfig.getInstance().getUid())) {
                                return;
                            }
                            if (listBean1.getSex() == 1) {
                                UserBean userBean1 = new Gson().fromJson(new Gson().toJson(listBean1), UserBean.class);
                                userBean1.setId("" + listBean1.getUid());
                                userBean1.setUserNiceName(listBean1.getUserNiceName());
                                ChatRoomActivity.forward(mContext, userBean1, userBean1.isFollowing(), userBean1.isBlacking(), true, true);
                            } else {
                                RouteUtil.forwardUserHome(uid);
                            }
                        } else {

                            ToastUtil.show(WordUtil.getString(R.string.rank_auth_tip));
                        }
                    });
                }
            }, 100);


        }
        // 第三名
        if (mListBeanList.size() > 2) {


            name3.setVisibility(View.VISIBLE);
            votes3.setVisibility(View.VISIBLE);
            receive3.setVisibility(View.VISIBLE);
            online3.setVisibility(isGuildRank() ? View.GONE : View.VISIBLE);

            avatar3.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (shown != mListBeanList) {
                        return;
                    }
                    // Same staleness and null guards as rank 1, for index 2.
                    final ListBean listBean1 = mListBeanList.get(2);
                    if (listBean1 == null) {
                        return;
                    }
                    receive3.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            receiveReword(listBean1);
                        }
                    });
                    if (isGuildRank()) {
                        votes3.setVisibility(View.VISIBLE);
                        votes3.setText(getGuildCoinText(listBean1));
                        if ("1".equals(getDisplayOpenRank())) {
                            receive3.setVisibility(View.VISIBLE);
                            receive3.setText(listBean1.getIsReceive() != 0 ? "已领取" : "未领取");
                            receive3.setTextColor(listBean1.getIsReceive() == 0 ? Color.parseColor("#FF8E76FF")
                                    : Color.parseColor("#FFA3A3A3"));
                        } else {
                            receive3.setVisibility(View.GONE);
                        }
                    } else {
                        if ("1".equals(getDisplayOpenRank())) {
                            votes3.setText("奖励" + listBean1.getRankSortGold() + CommonAppConfig.getInstance().getVotesName());
                            receive3.setVisibility(View.VISIBLE);
                            receive3.setText(listBean1.getIsReceive() != 0 ? "已领取" : "未领取");
                            receive3.setTextColor(listBean1.getIsReceive() == 0 ? Color.parseColor("#FF8E76FF")
                                    : Color.parseColor("#FFA3A3A3"));
                        } else {
                            receive3.setVisibility(View.GONE);
                            if (shouldHideRankDiff()) {
                                votes3.setVisibility(View.GONE);
                            } else {
                                votes3.setVisibility(View.VISIBLE);
                                // Rank 3 shows its gap to rank 2, not to rank 1. For example, 1200
                                // and 900 produce "300.0".
                                double total = Double.parseDouble(mListBeanList.get(1).getTotalCoin().toString()) - Double.parseDouble(listBean1.getTotalCoin().toString());
                                votes3.setText("" + total);
                            }
                        }
                    }

                    if (!"神秘人".equals(getDisplayName(listBean1))) {
                        ImgLoader.displayAvatar(mContext, getDisplayAvatar(listBean1), avatar3);
                    } else {
                        avatar3.setImageResource(R.mipmap.icon_vip_avatar);
                    }
                    name3.setText(getDisplayName(listBean1));

                    if (listBean1.isIsvip()) {
                        name3.setTextColor(mContext.getResources().getColor(R.color.color_ffd700));
                    } else {
                        name3.setTextColor(mContext.getResources().getColor(R.color.white));
                    }
                    if (listBean1.getIsvip() == 0) {
                        name3.setTextColor(mContext.getResources().getColor(com.pelbelia.im.R.color.color_ffd700));
                    } else if (listBean1.getIsvip() == 1) {
                        name3.setTextColor(mContext.getResources().getColor(com.pelbelia.im.R.color.red));
                    } else {
                        name3.setTextColor(mContext.getResources().getColor(R.color.white));
                    }
                    if (!isGuildRank()) {
                        online3.setImageResource(CommonIconUtil.getOnLineIcon3(listBean1.getOnLineStatus()));
                    }
                    item3.setVisibility(View.VISIBLE);
                    item3.setOnClickListener(view -> {
                        if (!Objects.equals(mHttpType, PRO)) {
                            return;
                        }
                        if ("神秘人".equals(listBean1.getUserNiceName())) {
                            return;
                        }
                        if (listBean1.getIsAuth() == 1) {
                            final String uid = listBean1.getUid();
                            if (TextUtils.isEmpty(uid)) {
                                return;
                            }
                            if (uid.equals(CommonAppConfig.getInstance().getUid())) {
                                return;
                            }
                            if (listBean1.getSex() == 1) {
                                UserBean userBean1 = new Gson().fromJson(new Gson().toJson(listBean1), UserBean.class);
                                userBean1.setId("" + listBean1.getUid());
                                userBean1.setUserNiceName(listBean1.getUserNiceName());
                                ChatRoomActivity.forward(mContext, userBean1, userBean1.isFollowing(), userBean1.isBlacking(), true, true);
                            } else {
                                RouteUtil.forwardUserHome(uid);
                            }
                        } else {
                            ToastUtil.show(WordUtil.getString(R.string.rank_auth_tip));
                        }
                    });
                }
            }, 100);


        }
    }

    /**
     * Puts one slot (1 to 3) into its empty state: placeholder avatar, item visible but with no
     * click handler, text cleared and INVISIBLE so the layout keeps its space, and the receive
     * view unclickable. Any other position returns without changing anything.
     */
    private void resetTopRankHeaderItem(int position) {
        RoundedImageView headAvatar = null;
        TextView headName = null;
        DrawableTextView headCoin = null;
        TextView headReceive = null;
        ImageView headOnline = null;
        FrameLayout headItem = null;
        switch (position) {
            case 1:
                headAvatar = avatar1;
                headName = name1;
                headCoin = votes1;
                headReceive = receive1;
                headOnline = online1;
                headItem = item1;
                break;
            case 2:
                headAvatar = avatar2;
                headName = name2;
                headCoin = votes2;
                headReceive = receive2;
                headOnline = online2;
                headItem = item2;
                break;
            case 3:
                headAvatar = avatar3;
                headName = name3;
                headCoin = votes3;
                headReceive = receive3;
                headOnline = online3;
                headItem = item3;
                break;
            default:
                return;
        }
        // If the slot's avatar or item is not bound, nothing is touched.
        if (headAvatar == null || headItem == null) {
            return;
        }
        ImgLoader.setNullDrawable(headAvatar);
        headAvatar.setImageResource(R.mipmap.icon_main_list_no_data);
        headItem.setVisibility(View.VISIBLE);
        headItem.setOnClickListener(null);
        if (headName != null) {
            headName.setVisibility(View.INVISIBLE);
            headName.setText("");
        }
        if (headCoin != null) {
            headCoin.setVisibility(View.INVISIBLE);
            headCoin.setText("");
        }
        if (headReceive != null) {
            headReceive.setVisibility(View.INVISIBLE);
            headReceive.setOnClickListener(null);
        }
        if (headOnline != null) {
            headOnline.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels pending requests under the tag "setAttention".
        CommonHttpUtil.cancel("setAttention");
    }

    /**
     * Passes a follow change to the adapter so it can update the row for that uid. Without an
     * adapter it does nothing.
     */
    public void onFollowEvent(String toUid, int isAttention) {
        if (mAdapter != null) {
            mAdapter.updateItem(toUid, isAttention);
        }
    }

    /**
     * Handles taps on adapter rows, meaning rank 4 and below, on every list type. Unlike the
     * header, sex 1 opens the chat room before any auth or uid check. Other entries need isAuth 1
     * and a uid that is neither empty nor the user's own.
     */
    @Override
    public void onItemClick(ListBean bean, int position) {
        if ("神秘人".equals(bean.getUserNiceName())) {
            return;
        }
        if (bean.getSex() == 1) {
            UserBean userBean1 = new Gson().fromJson(new Gson().toJson(bean), UserBean.class);
            userBean1.setId("" + bean.getUid());
            userBean1.setUserNiceName(bean.getUserNiceName());
            ChatRoomActivity.forward(mContext, userBean1, userBean1.isFollowing(), userBean1.isBlacking(), true, true);
        } else {//认证的才跳转到个人主页
            if (bean.getIsAuth() == 1) {
                final String uid = bean.getUid();
                if (TextUtils.isEmpty(uid)) {
                    return;
                }
                if (uid.equals(CommonAppConfig.getInstance().getUid())) {
                    return;
                }
                if (bean.getSex() == 1) {
                    UserBean userBean = new Gson().fromJson(new Gson().toJson(bean), UserBean.class);
                    userBean.setId("" + bean.getUid());
                    userBean.setUserNiceName(bean.getUserNiceName());
                    ChatRoomActivity.forward(mContext, userBean, userBean.isFollowing(), userBean.isBlacking(), true, true);
                } else {
                    RouteUtil.forwardUserHome(uid);
                }
            } else {
                ToastUtil.show(WordUtil.getString(R.string.rank_auth_tip));
            }
        }
    }

    /**
     * Maps the button id to a period. An unknown id or the period already shown is ignored.
     * Otherwise the adapter type, page, no-more-data state and scroll position are all reset
     * before reloading, so the new period starts clean.
     */
    @Override
    public void onClick(View v) {
        String type = null;
        int id = v.getId();
        if (id == R.id.btn_day) {
            type = DAY;

        } else if (id == R.id.btn_last_day) {
            type = YESTERDAY;

        } else if (id == R.id.btn_last_week) {
            type = LAST_WEEK;

        } else if (id == R.id.btn_week) {
            type = WEEK;

        } else if (id == R.id.btn_month) {
            type = MONTH;

        } else if (id == R.id.btn_total) {
            type = TOTAL;

        }
        if (!TextUtils.isEmpty(type) && !type.equals(mType)) {
            mType = type;
            if (null != mAdapter) {
                mAdapter.setCType(mType);
            }
            page = 1;
            smartRefreshLayout.resetNoMoreData();
            recyclerView.scrollToPosition(0);
            loadNewData();

        }
    }

    public void setLjtBg(int post) {

    }

    /**
     * Adapter reward buttons use the same claim path as the header.
     */
    @Override
    public void onReceiveClick(ListBean bean, int position) {
        receiveReword(bean);
    }

    /**
     * Sends the period code, the rank code and the entry's reward id. Code 0 reloads page 1
     * without resetting scroll or no-more-data. The server message is toasted whether or not the
     * claim succeeds.
     */
    private void receiveReword(final ListBean bean) {
        MainHttpUtil.receiveRankGold(getTypeInt(), getRankTypeInt(), bean.getRankRewardId(), new HttpCallback() {
            @Override
            public void onSuccess(int code, String msg, String[] info) {
                if (code == 0) {
                    page = 1;
                    loadNewData();
                }
                ToastUtil.show(msg);
            }
        });
    }

    /**
     * 获取当前 数据类型
     */
    private int getTypeInt() {

        // Matches the exact period strings. For example, "yesterday " (with its space) gives 5,
        // while "total" or any other value gives 0. No period maps to 4.
        switch (mType) {
            case "day":
                return 1;
            case "week":
                return 2;
            case "month":
                return 3;
            case "yesterday ":
                return 5;
            case "lastweek ":
                return 6;
            default:
                return 0;
        }
    }

    /**
     * 获取当前 榜 类型
     */
    private int getRankTypeInt() {
        // Profit gives 1, invite 2, contribution 3 and guild 6. Any other mHttpType also gives 1.
        if (Objects.equals(mHttpType, PRO)) {
            return 1;
        } else if (Objects.equals(mHttpType, INV)) {
            return 2;
        } else if (Objects.equals(mHttpType, CON)) {
            return 3;
        } else if (isGuildRank()) {
            return 6;
        }
        return 1;
    }

    /**
     * Guild entries show their family name when it is present. Otherwise the nickname is used,
     * which is also the value the 神秘人 checks in the click handlers test.
     */
    private String getDisplayName(ListBean bean) {
        if (isGuildRank() && !TextUtils.isEmpty(bean.getFamilyName())) {
            return bean.getFamilyName();
        }
        return bean.getUserNiceName();
    }

    /**
     * Guild entries use the full avatar when present. Otherwise the thumbnail is used.
     */
    private String getDisplayAvatar(ListBean bean) {
        if (isGuildRank() && !TextUtils.isEmpty(bean.getAvatar())) {
            return bean.getAvatar();
        }
        return bean.getAvatarThumb();
    }

    private boolean isGuildRank() {
        return Objects.equals(mHttpType, GUILD);
    }

    /**
     * Guild day and week lists always report "0", so their reward controls stay hidden. For
     * example, a guild "week" reply with open_rank "1" still gives "0", while "lastweek " trims to
     * "lastweek" and uses the server value. A null or empty openRank also gives "0".
     */
    private String getDisplayOpenRank() {
        if (isGuildRank()) {
            String normalizedType = mType == null ? "" : mType.trim();
            if (DAY.equals(normalizedType) || WEEK.equals(normalizedType)) {
                return "0";
            }
        }
        if (TextUtils.isEmpty(openRank)) {
            return "0";
        }
        return openRank;
    }

    /**
     * Formatted coin total plus the configured coin name. A null bean gives "0" plus the coin
     * name.
     */
    private String getGuildCoinText(ListBean bean) {
        if (bean == null) {
            return "0" + CommonAppConfig.getInstance().getCoinName();
        }
        return bean.getTotalCoinFormat() + CommonAppConfig.getInstance().getCoinName();
    }

    /**
     * True only for guild lists whose trimmed period is day or week.
     */
    private boolean shouldHideRankDiff() {
        if (!isGuildRank()) {
            return false;
        }
        String normalizedType = mType == null ? "" : mType.trim();
        return DAY.equals(normalizedType) || WEEK.equals(normalizedType);
    }
}
