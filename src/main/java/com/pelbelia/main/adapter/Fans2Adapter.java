/*
 * Lists users in item_fans rows for a RefreshAdapter. setData stores each row's UserBean in the
 * tags of the row and of its message button. The click listeners read that tag back and forward
 * the bean to the ActionListener given through setActionListener. Row taps use the message
 * listener, so they reach onMsgClick only when canClick allows. Holders are reused, so setData
 * sets every view whose visibility or color it changes on each bind.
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

public class Fans2Adapter extends RefreshAdapter<UserBean> {

    /**
     * Reads the UserBean stored in the clicked view's tag and forwards it to onItemClick; a view
     * without a tag is ignored.
     */
    private View.OnClickListener mClickListener;
    private View.OnClickListener mMsgClickListener;
    private ActionListener mActionListener;
    private String mIdString;
    private String mFanString;

    public Fans2Adapter(Context context) {
        super(context);

        mClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Object tag = v.getTag();
                // A view that has not been bound yet carries no tag, so the click is dropped.
                if (tag == null) {
                    return;
                }
                UserBean bean = (UserBean) tag;
                if (mActionListener != null) {
                    mActionListener.onItemClick(bean);
                }
            }
        };
        mIdString = WordUtil.getString(R.string.search_id);
        mFanString = WordUtil.getString(R.string.search_fans);
        // This is the listener each row view gets in Vh. The tap passes only when canClick returns
        // true, and then it goes to onMsgClick.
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

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The row is inflated with attach set to false because RecyclerView adds it to the parent
        // itself.
        return new Vh(mInflater.inflate(R.layout.item_fans, parent, false));
    }

    /**
     * The cast holds because onCreateViewHolder only ever creates Vh.
     */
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
        private final ImageView userIsVip;
        private final TextView mAge;
        private final ImageView iconWoman;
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
            // The listener is attached once per holder. The bean comes from the tag set in
            // setData, so a reused holder reports the row it currently shows.
            itemView.setOnClickListener(mMsgClickListener);
        }

        void setData(UserBean bean) {
            itemView.setTag(bean);
            mBtnMsg.setTag(bean);
            ImgLoader.displayAvatar(mContext, bean.getAvatar(), mAvatar);
            // The coin view is hidden only when the logged-in user's sex is not 1 and this row's
            // sex is 1. It is shown first because a reused holder may have hidden it.
            coin.setVisibility(View.VISIBLE);
            if (CommonAppConfig.getInstance().getUserBean().getSex() != 1) {


                if (bean.getSex() == 1) {
                    coin.setVisibility(View.GONE);
                }
            }

            mName.setText(bean.getUserNiceName());
            // isvip 0 gives gold text with the badge, 1 gives red text with the badge, and any
            // other value gives dark text with the badge hidden.
            if (bean.getIsvip() == 0) {
                mName.setTextColor(mContext.getResources().getColor(com.pelbelia.im.R.color.color_ffd700));
                userIsVip.setVisibility(View.VISIBLE);
            } else if (bean.getIsvip() == 1) {
                mName.setTextColor(mContext.getResources().getColor(com.pelbelia.im.R.color.red));
                userIsVip.setVisibility(View.VISIBLE);
            } else {
                mName.setTextColor(mContext.getResources().getColor(com.pelbelia.im.R.color.color333));
                userIsVip.setVisibility(View.GONE);
            }
            //标题时间
            // Reset to visible because an earlier bind may have hidden it.
            mFans.setVisibility(View.VISIBLE);
            // latest_addtime is in seconds. When it is nonzero the text is TimeUtil's relative
            // time, followed by " | " and the province when the province is non-empty. When it is
            // zero the province is shown alone, and the view is hidden only if the province is
            // null.
            if (bean.getLatest_addtime() != 0) {
                long time = bean.getLatest_addtime();
                if (bean.getProvince() == null || TextUtils.isEmpty(bean.getProvince())) {
                    mFans.setText(TimeUtil.getTimeFormatText(new Date(time * 1000L)));
                } else {
                    mFans.setText(TimeUtil.getTimeFormatText(new Date(time * 1000L)) + " | " + bean.getProvince());
                }
            } else {
                if (bean.getProvince() != null) {
                    mFans.setText(bean.getProvince());
                } else {
                    mFans.setVisibility(View.GONE);
                }
            }
            // The age is turned into a String because setText with an int would treat the number
            // as a resource id.
            mAge.setText(bean.getAge() + "");

            // The woman icon is hidden for sex 1 and shown for any other value, including 0.
            sexBg.setBackgroundResource(CommonIconUtil.getSexBg1(bean.getSex()));
            if (bean.getSex() == 1) {
                iconWoman.setVisibility(View.GONE);
            } else {
                iconWoman.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Both listeners check for null, so taps do nothing until a listener is set.
     */
    public void setActionListener(ActionListener actionListener) {
        mActionListener = actionListener;
    }

    public interface ActionListener {
        void onItemClick(UserBean bean);

        void onMsgClick(UserBean bean);
    }
}
