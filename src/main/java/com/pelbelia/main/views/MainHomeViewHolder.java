/*
 * Home page with three list tabs in a ViewPager, plus buttons for column count, a recommendation
 * popup and a hello-list popup. init builds one FrameLayout per tab, puts a child view holder in
 * each and keeps all three pages alive. A tab click, a swipe or loadData all end in showPage,
 * which highlights the tab and asks that child to load. Host events such as onDashanChanged go to
 * every child. The hello list's call action converts the UserBean to a ChatLiveBean by a JSON
 * round trip and hands it to the first child.
 */
package com.pelbelia.main.views;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSON;
import com.pelbelia.common.CommonAppConfig;
import com.pelbelia.common.adapter.RefreshAdapter;
import com.pelbelia.common.adapter.ViewPagerAdapter;
import com.pelbelia.common.bean.EventBean;
import com.pelbelia.common.bean.UserBean;
import com.pelbelia.common.custom.CommonRefreshView;
import com.pelbelia.common.http.HttpCallback;
import com.pelbelia.common.interfaces.OnItemClickListener;
import com.pelbelia.common.utils.DpUtil;
import com.pelbelia.common.utils.RouteUtil;
import com.pelbelia.main.R;
import com.pelbelia.main.activity.MainActivity;
import com.pelbelia.main.adapter.HomeHelloAdapter;
import com.pelbelia.main.http.MainHttpUtil;
import com.pelbelia.one.bean.ChatLiveBean;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 首页: 最新, 活跃, 人气 三个列表, 列数切换, 推荐弹窗和打招呼列表
 */
public class MainHomeViewHolder extends AbsMainViewHolder implements View.OnClickListener,
        OnItemClickListener<UserBean>, HomeHelloAdapter.ActionListener {

    /**
     * Index i is the tab, the ViewPager page and the mViewHolders entry at once, so the order must
     * match across all three.
     */
    private static final int[] TAB_IDS = {R.id.tab_new, R.id.tab_active, R.id.tab_renqi};
    private ViewPager mViewPager;
    private AbsMainHomeChildViewHolder[] mViewHolders;
    /**
     * Column count sent to the lists; it toggles between 2 and 1.
     */
    private int mCount = 2;

    public MainHomeViewHolder(Context context, ViewGroup parentView) {
        super(context, parentView);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.view_main_home;
    }

    @Override
    public void init() {
        List<FrameLayout> pages = new ArrayList<>();
        for (int i = 0; i < TAB_IDS.length; i++) {
            pages.add(new FrameLayout(mContext));
            findViewById(TAB_IDS[i]).setOnClickListener(this);
        }
        // The child at index 0 must stay a MainHomeNewViewHolder, since onCallClick casts it.
        mViewHolders = new AbsMainHomeChildViewHolder[]{new MainHomeNewViewHolder(mContext, pages.get(0)),
                new MainHomeActiveViewHolder(mContext, pages.get(1)), new MainHomeRenqiViewHolder(mContext, pages.get(2))};
        for (AbsMainHomeChildViewHolder vh : mViewHolders) {
            vh.addToParent();
            vh.subscribeActivityLifeCycle();
        }
        mViewPager = findViewById(R.id.viewPager);
        // A limit equal to the page count keeps all three pages attached, so a child's views are
        // not torn down when swiping.
        mViewPager.setOffscreenPageLimit(pages.size());
        mViewPager.setAdapter(new ViewPagerAdapter(pages));
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showPage(position);
            }
        });
        findViewById(R.id.btn_column).setOnClickListener(this);
        findViewById(R.id.btn_recommend).setOnClickListener(this);
        findViewById(R.id.btn_hello).setOnClickListener(this);
    }

    @Override
    public void loadData() {
        // ViewPager doesn't report its starting page through onPageSelected, so the current page
        // is loaded here when the home page is shown.
        showPage(mViewPager.getCurrentItem());
    }

    private void showPage(int position) {
        for (int i = 0; i < TAB_IDS.length; i++) {
            findViewById(TAB_IDS[i]).setSelected(i == position);
        }
        // Called on every selection, not only the first; any once-only work is left to the child.
        mViewHolders[position].loadData();
    }

    public void onDashanChanged(String uid) {
        for (AbsMainHomeChildViewHolder vh : mViewHolders) {
            vh.onDashanChanged(uid);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        for (int i = 0; i < TAB_IDS.length; i++) {
            if (id == TAB_IDS[i]) {
                // Switches the page; a real page change then reaches showPage through the
                // listener.
                mViewPager.setCurrentItem(i);
            }
        }
        if (id == R.id.btn_column) {
            // 3 - count swaps 2 and 1: from 2 it becomes 1, and then back to 2. The button then
            // names the other choice, and the new count goes out as an EventBean on the default
            // EventBus.
            mCount = 3 - mCount;
            ((TextView) v).setText(mCount == 1 ? R.string.home_column_2 : R.string.home_column_1);
            EventBus.getDefault().post(new EventBean(mCount));
        } else if (id == R.id.btn_recommend) {
            // 推荐异性用户
            ShouyeTcViewHolder vh = new ShouyeTcViewHolder(mContext, null, CommonAppConfig.getInstance().getUserBean().getSex() == 1 ? 2 : 1);
            // The holder is built with no parent; its content view goes into the dialog before
            // loading starts.
            showPopup(vh.getContentView());
            vh.loadData();
        } else if (id == R.id.btn_hello) {
            showPopup(helloList());
        }
    }

    private void showPopup(View view) {
        Dialog dialog = new Dialog(mContext, R.style.dialog);
        // The popup content is fixed at 300 by 420 dp.
        dialog.setContentView(view, new ViewGroup.LayoutParams(DpUtil.dp2px(300), DpUtil.dp2px(420)));
        dialog.show();
    }

    /**
     * 打招呼列表
     */
    private View helloList() {
        CommonRefreshView refreshView = new CommonRefreshView(mContext);
        refreshView.setBackgroundResource(R.drawable.bg_dialog_common);
        refreshView.setEmptyLayoutId(R.layout.view_no_data_subcribe_2);
        refreshView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        final HomeHelloAdapter adapter = new HomeHelloAdapter(mContext);
        adapter.setOnItemClickListener(this);
        adapter.setActionListener(this);
        refreshView.setDataHelper(new CommonRefreshView.DataHelper<UserBean>() {
            @Override
            public RefreshAdapter<UserBean> getAdapter() {
                return adapter;
            }

            @Override
            public void loadData(int p, HttpCallback callback) {
                MainHttpUtil.getHelloList(p, callback);
            }

            @Override
            public List<UserBean> processData(String[] info) {
                // Arrays.toString joins the JSON strings into "[a, b]", which fastjson parses as
                // one array.
                return JSON.parseArray(Arrays.toString(info), UserBean.class);
            }

            @Override
            public void onRefreshSuccess(List<UserBean> list, int listCount) {
            }

            @Override
            public void onRefreshFailure() {
            }

            @Override
            public void onLoadMoreSuccess(List<UserBean> loadItemList, int loadItemCount) {
            }

            @Override
            public void onLoadMoreFailure() {
            }
        });
        // initData starts the first page load right away, before the dialog is shown.
        refreshView.initData();
        return refreshView;
    }

    @Override
    public void onItemClick(UserBean bean, int position) {
        RouteUtil.forwardUserHome(bean.getId());
    }

    /**
     * Requires the context to be MainActivity, which receives the user ID.
     */
    @Override
    public void onChatClick(UserBean bean) {
        ((MainActivity) mContext).daShan(bean.getId());
    }

    /**
     * 视频通话, 与列表上的视频按钮同样检查
     */
    @Override
    public void onCallClick(UserBean bean) {
        ((MainHomeNewViewHolder) mViewHolders[0]).onChatClick(JSON.parseObject(JSON.toJSONString(bean), ChatLiveBean.class));
    }
}
