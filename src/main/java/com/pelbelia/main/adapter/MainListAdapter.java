/*
 * Fills a ranking list in which each row shows rank, avatar, name, a score, and then either a
 * receive button or the gap to the row above. Rows start at rank 4, so the caller supplies
 * thirdBean for the first row's gap. mType switches to guild mode, which uses family name, avatar
 * and formatted total coin. cType and mOpenRank only take effect at the next bind, and they decide
 * which of the button and the gap is shown. Click listeners hand over the bean stored in the view
 * tag, always with position 0.
 */
package com.pelbelia.main.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelbelia.common.CommonAppConfig;
import com.pelbelia.common.adapter.RefreshAdapter;
import com.pelbelia.common.custom.DrawableTextView;
import com.pelbelia.common.glide.ImgLoader;
import com.pelbelia.common.utils.CommonIconUtil;
import com.pelbelia.main.R;
import com.pelbelia.main.bean.ListBean;

import java.util.List;

/**
 * 排行榜 adapter
 */

public class MainListAdapter extends RefreshAdapter<ListBean> {
    private static final int NORMAL = 1;
    private static final int HEAD = 0;
    public static final String DAY = "day";
    public static final String YESTERDAY = "yesterday ";
    public static final String WEEK = "week";
    public static final String LAST_WEEK = "lastweek ";
    public static final String MONTH = "month";
    public static final String TOTAL = "total";
    public static final int TYPE_CONTRIBUTE = 0;//贡献
    public static final int TYPE_PROFIT = 1;//收益
    public static final int TYPE_INVITE = 2;//邀请
    public static final int TYPE_GUILD = 3;
    /**
     * Compared after trimming in shouldHideRankDiff, and only in guild mode.
     */
    private String cType = DAY;
    /**
     * The value "1" shows the receive button on the first seven rows; null is reset to "0" during
     * binding.
     */
    private String mOpenRank = "0";
    private int mType;
    private View.OnClickListener mItemClickListener;
    private View.OnClickListener mReceiveClickListener;
    private ActionListener mActionListener;
    private ListBean thirdBean;


    public MainListAdapter(Context context, int type) {
        super(context);
        mType = type;
        // The bean comes from the tag set in setData; the position argument is always 0, not the
        // row index.
        mItemClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Object tag = v.getTag();
                if (tag != null) {
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onItemClick((ListBean) tag, 0);
                    }
                }
            }
        };
        mReceiveClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Object tag = v.getTag();
                if (tag != null) {
                    if (mActionListener != null) {
                        mActionListener.onReceiveClick((ListBean) tag, 0);
                    }
                }
            }
        };
    }


    public void setActionListener(ActionListener actionListener) {
        mActionListener = actionListener;
    }

    /**
     * None of these setters notify the adapter, so callers must refresh for shown rows to change.
     */
    public void setCType(String cType) {
        this.cType = cType;
    }

    public void setOpenRank(String openRank) {
        mOpenRank = openRank;
    }

    public void setThirdBean(ListBean thirdBean) {
        this.thirdBean = thirdBean;
    }

    @Override
    public int getItemCount() {
        // No header row, so list index and adapter position are the same.
        return mList.size();
    }


    @Override
    public void clearData() {
        super.clearData();
    }

    /**
     * 插入数据
     */
    @Override
    public void insertList(List<ListBean> list) {
        if (mRecyclerView != null && mList != null && list != null && list.size() > 0) {
            int position = mList.size();
            mList.addAll(list);
            notifyItemRangeInserted(position, list.size());
        }
    }

    @Override
    public void refreshData(List<ListBean> list) {
        super.refreshData(list);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Vh(mInflater.inflate(R.layout.item_main_list, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder vh, int position, List payloads) {
        // The cast holds because onCreateViewHolder only creates Vh.
        Object payload = payloads.size() > 0 ? payloads.get(0) : null;
        ((Vh) vh).setData(mList.get(position), position, payload);
    }

    /**
     * Null entries are skipped and only the first uid match is updated; the "payload" notify makes
     * setData skip its rebind.
     */
    public void updateItem(String uid, int attent) {
        if (!TextUtils.isEmpty(uid)) {
            int size = mList.size();
            for (int i = 0; i < size; i++) {
                ListBean listBean = mList.get(i);
                if (listBean != null && uid.equals(listBean.getUid())) {
                    listBean.setAttention(attent);
                    notifyItemChanged(i, "payload");
                    break;
                }
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        return NORMAL;
    }


    class Vh extends RecyclerView.ViewHolder {
        TextView mOrder;
        ImageView mAvatar;
        TextView mName;
        DrawableTextView mVotes;
        DrawableTextView mVotes2;
        LinearLayout mVotesView;
        ImageView onLine;
        private final TextView btnReceive;


        public Vh(View itemView) {
            super(itemView);
            mOrder = itemView.findViewById(R.id.order);
            mAvatar = itemView.findViewById(R.id.avatar);
            mName = itemView.findViewById(R.id.name);
            btnReceive = itemView.findViewById(R.id.btn_receive);
            mVotes = itemView.findViewById(R.id.votes);
            mVotes2 = itemView.findViewById(R.id.votes2);
            mVotesView = itemView.findViewById(R.id.votes_view);
            onLine = itemView.findViewById(R.id.on_line);
            itemView.setOnClickListener(mItemClickListener);
            btnReceive.setOnClickListener(mReceiveClickListener);
        }


        void setData(ListBean bean, int position, Object payload) {
            if (payload == null) {
                // Guild rows never show an online icon.
                if (mType == TYPE_GUILD) {
                    onLine.setVisibility(View.GONE);
                } else {
                    onLine.setVisibility(View.VISIBLE);
                    onLine.setImageResource(CommonIconUtil.getOnLineIcon3(bean.getOnLineStatus()));
                }
                if (mType == TYPE_GUILD) {
                    mVotes.setText(getGuildCoinText(bean));
                    mVotes.setVisibility(View.VISIBLE);
                    if (mOpenRank == null) {
                        mOpenRank = "0";
                    }
                    // position is the list index, so indices 0–6 (displayed ranks 4–10) qualify.
                    if (mOpenRank.equals("1") && position < 7) {
                        btnReceive.setVisibility(View.VISIBLE);
                        mVotesView.setVisibility(View.GONE);
                    } else if (shouldHideRankDiff()) {
                        btnReceive.setVisibility(View.GONE);
                        mVotesView.setVisibility(View.GONE);
                    } else {
                        btnReceive.setVisibility(View.GONE);
                        mVotesView.setVisibility(View.VISIBLE);
                    }
                } else {
                    // Outside guild mode mVotes is hidden whenever the gap view is shown, and
                    // visible otherwise.
                    mVotes.setText(bean.getRankSortGold() + CommonAppConfig.getInstance().getVotesName());
                    if (mOpenRank == null) {
                        mOpenRank = "0";
                    }
                    if (mOpenRank.equals("1") && position < 7) {
                        btnReceive.setVisibility(View.VISIBLE);
                        mVotesView.setVisibility(View.GONE);
                        mVotes.setVisibility(View.VISIBLE);
                    } else if (shouldHideRankDiff()) {
                        btnReceive.setVisibility(View.GONE);
                        mVotesView.setVisibility(View.GONE);
                        mVotes.setVisibility(View.VISIBLE);
                    } else {
                        btnReceive.setVisibility(View.GONE);
                        mVotesView.setVisibility(View.VISIBLE);
                        mVotes.setVisibility(View.GONE);
                    }
                }
                // Gap to the row above, e.g. previous totalCoin "1500" and this row "1200" give
                // 300.0; row 0 compares with thirdBean, or shows 0.0 when it is null; a
                // non-numeric totalCoin makes parseDouble throw NumberFormatException.
                double gold = 0;
                if (position > 0) {
                    ListBean previousBean = mList.get(position - 1);
                    gold = Double.parseDouble(previousBean.getTotalCoin()) - Double.parseDouble(bean.getTotalCoin());
                } else if (thirdBean != null) {
                    gold = Double.parseDouble(thirdBean.getTotalCoin()) - Double.parseDouble(bean.getTotalCoin());
                }
                mVotes2.setText(gold + "");
                // isReceive 0 gives the not-received text and btn_receive1; any other value gives
                // the received text and btn_receive2.
                btnReceive.setText(bean.getIsReceive() == 0 ? "未领取" : "已领取");
                btnReceive.setBackgroundResource(bean.getIsReceive() == 0 ? R.drawable.btn_receive1 : R.drawable.btn_receive2);
                itemView.setTag(bean);
                btnReceive.setTag(bean);
                // List index 0 shows rank 4, since the top three are not in this list.
                mOrder.setText((position + 4) + "");
                String displayName = getDisplayName(bean);
                String displayAvatar = getDisplayAvatar(bean);
                // The fixed mystery-person name gets the bundled VIP avatar instead of a loaded
                // image.
                if (!"神秘人".equals(displayName)) {
                    ImgLoader.display(mContext, displayAvatar, mAvatar);
                } else {
                    mAvatar.setImageResource(R.mipmap.icon_vip_avatar);
                }
                mName.setText(displayName);
                // isvip 0 and 1 map to two colour resources; any other value uses a fixed dark
                // grey.
                if (bean.getIsvip() == 0) {
                    mName.setTextColor(mContext.getResources().getColor(com.pelbelia.im.R.color.color_ffd700));
                } else if (bean.getIsvip() == 1) {
                    mName.setTextColor(mContext.getResources().getColor(com.pelbelia.im.R.color.red));
                } else {
                    mName.setTextColor(Color.parseColor("#FF1D1D1D"));
                }

            }
        }

        private String getDisplayName(ListBean bean) {
            // Guild rows fall back to the user nickname when the family name is empty.
            if (mType == TYPE_GUILD && !TextUtils.isEmpty(bean.getFamilyName())) {
                return bean.getFamilyName();
            }
            return bean.getUserNiceName();
        }

        private String getDisplayAvatar(ListBean bean) {
            // Guild rows use avatar, falling back to avatarThumb when it is empty; other rows
            // always use avatarThumb.
            if (mType == TYPE_GUILD && !TextUtils.isEmpty(bean.getAvatar())) {
                return bean.getAvatar();
            }
            return bean.getAvatarThumb();
        }

        private boolean shouldHideRankDiff() {
            // True only in guild mode when the trimmed cType is DAY or WEEK, e.g. "week " gives
            // true and "month" gives false.
            if (mType != TYPE_GUILD || TextUtils.isEmpty(cType)) {
                return false;
            }
            String type = cType.trim();
            return DAY.equals(type) || WEEK.equals(type);
        }

        private String getGuildCoinText(ListBean bean) {
            return bean.getTotalCoinFormat() + CommonAppConfig.getInstance().getCoinName();
        }
    }


    public interface ActionListener {
        void onReceiveClick(ListBean bean, int position);
    }

}
