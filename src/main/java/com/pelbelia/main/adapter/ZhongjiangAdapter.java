/*
 * Lists UserBean rows in a RecyclerView, each showing an avatar, a nickname, content text, an age
 * and a sex-dependent badge. The constructor creates the two click listeners once, and every row
 * shares them. Each listener finds the tapped user through the view tag that setData sets when a
 * row is bound. It then passes that user to the ActionListener given through setActionListener.
 * Taps that come before a listener is set, or on an untagged view, are ignored.
 */
package com.pelbelia.main.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelbelia.common.adapter.RefreshAdapter;
import com.pelbelia.common.bean.UserBean;
import com.pelbelia.common.glide.ImgLoader;
import com.pelbelia.common.utils.CommonIconUtil;
import com.pelbelia.common.utils.WordUtil;
import com.pelbelia.main.R;

public class ZhongjiangAdapter extends RefreshAdapter<UserBean> {
    private View.OnClickListener mClickListener;
    private View.OnClickListener mMsgClickListener;
    private ActionListener mActionListener;
    private String mIdString;
    private String mFanString;

    public ZhongjiangAdapter(Context context) {
        super(context);
        // Row-wide tap handler; it reads the UserBean from the item view's tag, so it needs no
        // position lookup.
        mClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Object tag=v.getTag();
                if(tag==null){
                    return;
                }
                UserBean bean= (UserBean) tag;
                if(mActionListener!=null){
                    mActionListener.onItemClick(bean);
                }
            }
        };
        mMsgClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike the row tap, the message tap first asks canClick() from RefreshAdapter
                // and drops the tap when it returns false.
                if(!canClick()){
                    return;
                }
                Object tag=v.getTag();
                if(tag==null){
                    return;
                }
                UserBean bean= (UserBean) tag;
                if(mActionListener!=null){
                    mActionListener.onMsgClick(bean);
                }
            }
        };
        // The labels are looked up once for each adapter instance rather than on every bind.
        mIdString = WordUtil.getString(R.string.search_id);
        mFanString = WordUtil.getString(R.string.search_fans);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Vh(mInflater.inflate(R.layout.item_zhongjiang, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder vh, int position) {
        ((Vh) vh).setData(mList.get(position));
    }

    /**
     * Finds the row's child views once when the row is inflated and attaches the shared listeners
     * there. Rebinding a recycled row therefore only changes its tags and content.
     */
    class Vh extends RecyclerView.ViewHolder {

        ImageView mAvatar;
        TextView mName;
        TextView mFans;
        View mBtnMsg;
        private final TextView mAge;
        private final ImageView iconWoman;
        private final RelativeLayout sexBg;

        public Vh(View itemView) {
            super(itemView);
            mAvatar = itemView.findViewById(R.id.avatar);
            mName = itemView.findViewById(R.id.name);
            mFans = itemView.findViewById(R.id.fans);
            mBtnMsg = itemView.findViewById(R.id.btn_pri_msg);
            mAge = itemView.findViewById(R.id.age);
            this.iconWoman = itemView.findViewById(R.id.icon_woman);
            sexBg = itemView.findViewById(R.id.sex_bg);
            itemView.setOnClickListener(mClickListener);
            mBtnMsg.setOnClickListener(mMsgClickListener);
        }

        void setData(UserBean bean) {
            // The row's bean is stored as the item and message tags so that tag-reading listeners
            // receive this row's user.
            itemView.setTag(bean);
            mBtnMsg.setTag(bean);
            ImgLoader.displayAvatar(mContext, bean.getAvatar(), mAvatar);
            mFans.setText(bean.getContent());
            mName.setText(bean.getUserNiceName());
            // Appending the empty string hands setText a string form of the age whatever type
            // getAge returns.
            mAge.setText(bean.getAge() + "");
            // CommonIconUtil picks the badge background from the sex value. The woman icon is
            // hidden only for sex 1 and shown for every other value. Both branches set visibility,
            // so a recycled row never keeps the previous user's state.
            sexBg.setBackgroundResource(CommonIconUtil.getSexBg1(bean.getSex()));
            if(bean.getSex() == 1){
                iconWoman.setVisibility(View.GONE);
            } else {
                iconWoman.setVisibility(View.VISIBLE);
            }
        }
    }

    public void setActionListener(ActionListener actionListener) {
        mActionListener = actionListener;
    }

    /**
     * Implemented by the owner: onItemClick fires for a tap anywhere on the row, and onMsgClick
     * fires for the message button.
     */
    public interface ActionListener {
        void onItemClick(UserBean bean);
        void onMsgClick(UserBean bean);
    }
}
