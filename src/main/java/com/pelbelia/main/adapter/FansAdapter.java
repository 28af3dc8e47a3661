/*
 * Binds UserBean rows into the item_fans layout, showing the avatar, a name colored by VIP level,
 * age and sex badge, a balance or call-count line, and a time/province line. Each row view and its
 * message button carry the bound UserBean as their tag. The click listeners built in the
 * constructor read the bean back from the clicked view and forward it to the ActionListener
 * registered through setActionListener. Whole-row taps pass through canClick() before reaching
 * onMsgClick.
 */
package com.pelbelia.main.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelbelia.common.CommonAppConfig;
import com.pelbelia.common.adapter.RefreshAdapter;
import com.pelbelia.common.bean.UserBean;
import com.pelbelia.common.glide.ImgLoader;
import com.pelbelia.common.utils.CommonIconUtil;
import com.pelbelia.common.utils.WordUtil;
import com.pelbelia.main.R;
import com.pelbelia.main.utils.TimeUtil;

import java.util.Date;

public class FansAdapter extends RefreshAdapter<UserBean> {

    /**
     * Receives row events; it stays null until setActionListener is called, and clicks are dropped
     * while it is null.
     */
    private ActionListener mActionListener;
    private View.OnClickListener mClickListener;
    private View.OnClickListener mMsgClickListener;

    private String mIdString;
    private String mFanString;

    public FansAdapter(Context context) {
        super(context);
        mClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Object tag = v.getTag();
                if (tag == null) {
                    return;
                }
                UserBean bean = (UserBean) tag;
                if (mActionListener != null) {
                    mActionListener.onItemClick(bean);
                }
            }
        };
        // Attached to every row in Vh: canClick() gates it first, then the UserBean that setData
        // stored as the view tag goes to onMsgClick.
        mMsgClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!canClick()) {
                    return;
                }
                Object tag = v.getTag();
                if (tag == null) {
                    return;
                }
                UserBean bean = (UserBean) tag;
                if (mActionListener != null) {
                    mActionListener.onMsgClick(bean);
                }
            }
        };
        mIdString = WordUtil.getString(R.string.search_id);
        mFanString = WordUtil.getString(R.string.search_fans);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Vh(mInflater.inflate(R.layout.item_fans, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder vh, int position) {
        ((Vh) vh).setData(mList.get(position));
    }


    class Vh extends RecyclerView.ViewHolder {

        ImageView mAvatar;
        TextView mName;
        TextView mFans;
        TextView coin;
        View mBtnMsg;

        private final TextView mAge;
        private final ImageView iconWoman;
        private final ImageView userIsVip;
        private final RelativeLayout sexBg;

        public Vh(View itemView) {
            super(itemView);
            mAvatar = itemView.findViewById(R.id.avatar);
            mName = itemView.findViewById(R.id.name);
            userIsVip = itemView.findViewById(R.id.user_is_vip);
            mFans = itemView.findViewById(R.id.fans);
            coin = itemView.findViewById(R.id.coin);
            mBtnMsg = itemView.findViewById(R.id.btn_pri_msg);
            mAge = itemView.findViewById(R.id.age);
            iconWoman = itemView.findViewById(R.id.icon_woman);
            sexBg = itemView.findViewById(R.id.sex_bg);
            // One listener instance serves every holder, so a row's data reaches it only through
            // the tag that setData sets on each bind.
            itemView.setOnClickListener(mMsgClickListener);
        }

        void setData(UserBean bean) {
            // Tags are replaced on every bind, so a recycled holder reports the bean it currently
            // shows.
            itemView.setTag(bean);
            mBtnMsg.setTag(bean);
            ImgLoader.displayAvatar(mContext, bean.getAvatar(), mAvatar);
            // Hidden first so a recycled row never keeps a stale value; the checks below may then
            // show it. A bean with sex 2 shows the call count. A bean with sex 1 shows the balance
            // when the signed-in user's sex is not 1. When both sexes are 1 the line stays hidden.
            coin.setVisibility(View.GONE);
            if(bean.getSex()!=1){
                coin.setText("通话次数:"+bean.getCalls_number());
                coin.setVisibility(View.VISIBLE);
            }
            if(CommonAppConfig.getInstance().getUserBean().getSex() != 1){
                if(bean.getSex()==1) {
                    coin.setText("余额:" + bean.getCoin());
                    coin.setVisibility(View.VISIBLE);
                }
            }
            mName.setText(bean.getUserNiceName());
            // isvip 0 gives gold text and 1 gives red text, each with the VIP badge; any other
            // value gives the default color and hides the badge.
            if (bean.getIsvip() == 0) { //超级VIP
                mName.setTextColor(mContext.getResources().getColor(com.pelbelia.im.R.color.color_ffd700));
                userIsVip.setVisibility(View.VISIBLE);
            }else if (bean.getIsvip() == 1){ //普通VIP
                mName.setTextColor(mContext.getResources().getColor(com.pelbelia.im.R.color.red));
                userIsVip.setVisibility(View.VISIBLE);
            }else {
                mName.setTextColor(mContext.getResources().getColor(com.pelbelia.im.R.color.color333));
                userIsVip.setVisibility(View.GONE);
            }
            // Shown again because an earlier bind of this holder may have hidden it.
            mFans.setVisibility(View.VISIBLE);
            // latest_addtime is in seconds and long, so multiplying by 1000 gives Date its
            // milliseconds without int overflow. A nonzero time with a non-empty province shows
            // "time | province"; otherwise only the time is shown.
            if (bean.getLatest_addtime() != 0) {
                long latest_addtime = bean.getLatest_addtime();
                if (bean.getProvince() != null && !TextUtils.isEmpty(bean.getProvince())) {
                    mFans.setText(TimeUtil.getTimeFormatText(new Date(latest_addtime * 1000)) + " | "+bean.getProvince());
                } else {
                    mFans.setText(TimeUtil.getTimeFormatText(new Date(latest_addtime * 1000)));
                }
            } else if (bean.getProvince() != null) {
                mFans.setText(bean.getProvince());
            } else {
                mFans.setVisibility(View.GONE);
            }

            mAge.setText(bean.getAge()+"");
            sexBg.setBackgroundResource(CommonIconUtil.getSexBg1(bean.getSex()));
            // Sex 1 hides the woman icon; any other value shows it.
            if(bean.getSex() == 1) {
                iconWoman.setVisibility(View.GONE);
            }else {
                iconWoman.setVisibility(View.VISIBLE);
            }
        }
    }


    public void setActionListener(ActionListener actionListener) {
        mActionListener = actionListener;
    }

    public interface ActionListener {
        void onItemClick(UserBean bean);

        void onMsgClick(UserBean bean);
    }
}
