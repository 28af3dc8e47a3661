/*
 * Binds UserBean rows into item_home_hello with avatar, online status, name, ID, age, sex badge
 * and VIP marking, plus a hello button and a video view. Rather than storing the bean, the row,
 * the hello button and the video view are each tagged with the row's position at bind time. The
 * three click listeners unbox that position and fetch the bean from mList when clicked. They then
 * forward it to the inherited item listener, or to onChatClick or onCallClick of the
 * ActionListener.
 */
package com.pelbelia.main.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.makeramen.roundedimageview.RoundedImageView;
import com.pelbelia.common.adapter.RefreshAdapter;
import com.pelbelia.common.bean.UserBean;
import com.pelbelia.common.glide.ImgLoader;
import com.pelbelia.common.utils.CommonIconUtil;
import com.pelbelia.im.R;

public class HomeHelloAdapter extends RefreshAdapter<UserBean> {
    private ActionListener mActionListener;

    /**
     * Handles taps on the whole row, passing both the bean and its position to the item listener
     * inherited from RefreshAdapter; nothing happens while that listener is unset.
     */
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Object tag = v.getTag();
            if (tag != null) {
                // The tag is the Integer set by setData, so the cast unboxes it, and the bean is
                // looked up in mList at click time.
                int position = (int) tag;
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(mList.get(position), position);
                }
            }
        }
    };
    /**
     * Hello-button tap, resolved to the bean at the tagged position and sent to onChatClick when
     * an ActionListener is set.
     */
    private View.OnClickListener mChatClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Object tag = v.getTag();
            if (tag != null) {
                int position = (int) tag;
                UserBean bean = mList.get(position);
                if (mActionListener != null) {
                    mActionListener.onChatClick(bean);
                }
            }
        }
    };
    /**
     * Video-view tap, resolved the same way and sent to onCallClick.
     */
    private View.OnClickListener mCallClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Object tag = v.getTag();
            if (tag != null) {
                int position = (int) tag;
                UserBean bean = mList.get(position);
                if (mActionListener != null) {
                    mActionListener.onCallClick(bean);
                }
            }
        }
    };

    public HomeHelloAdapter(Context context) {
        super(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        return new Vh(mInflater.inflate(R.layout.item_home_hello, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder vh, int position) {
        ((Vh) vh).setData(mList.get(position), position);
    }

    class Vh extends RecyclerView.ViewHolder {

        private final RoundedImageView avatar;
        private final View onlineStatus;
        private final TextView name;
        private final TextView userID;
        private final TextView age;
        private final RelativeLayout sexBg;
        private final ImageView user_is_vip;
        private final ImageView iconWoman;
        private final ImageView btnHello;
        private final ImageView video;

        public Vh(View itemView) {
            super(itemView);
            avatar = itemView.findViewById(R.id.avatar);
            onlineStatus = itemView.findViewById(R.id.online_status);
            name = itemView.findViewById(R.id.name);
            userID = itemView.findViewById(R.id.userID);
            age = itemView.findViewById(R.id.age);
            sexBg = itemView.findViewById(R.id.sex_bg);
            user_is_vip = itemView.findViewById(R.id.user_is_vip);
            iconWoman = itemView.findViewById(R.id.icon_woman);
            btnHello = itemView.findViewById(R.id.btn_hello);
            video = itemView.findViewById(R.id.video);
            // Listeners are attached once per holder here; binding only refreshes the position
            // tags they read.
            btnHello.setOnClickListener(mChatClickListener);
            video.setOnClickListener(mCallClickListener);
            itemView.setOnClickListener(mOnClickListener);
        }

        void setData(UserBean bean, int position) {
            // All three clickable views get the new position on each bind, so a recycled holder
            // acts on the row it now shows and not the one it showed before.
            itemView.setTag(position);
            ImgLoader.display(mContext, bean.getAvatar(), avatar);
            name.setText(bean.getUserNiceName());
            userID.setText("ID:" + bean.getId());
            age.setText(bean.getAge() + "");
            onlineStatus.setBackgroundResource(CommonIconUtil.getOnLineIcon5(bean.getOnLineStatus()));
            sexBg.setBackgroundResource(CommonIconUtil.getSexBg1(bean.getSex()));
            btnHello.setTag(position);
            video.setTag(position);
            //性别
            if (bean.getSex() == 1) {
                // Sex 1 hides the woman icon; any other value shows it.
                iconWoman.setVisibility(View.GONE);
            } else {
                iconWoman.setVisibility(View.VISIBLE);
            }
            //vip标识
            if (bean.getIsvip() == 0) { //超级VIP
                // isvip 0 gives gold text and 1 gives red text, each with the VIP badge; any other
                // value falls back to the default color and hides the badge.
                name.setTextColor(mContext.getResources().getColor(R.color.color_ffd700));
                user_is_vip.setVisibility(View.VISIBLE);
            }else if (bean.getIsvip() == 1){ //普通VIP
                name.setTextColor(mContext.getResources().getColor(R.color.red));
                user_is_vip.setVisibility(View.VISIBLE);
            }else {
                name.setTextColor(mContext.getResources().getColor(R.color.color333));
                user_is_vip.setVisibility(View.GONE);
            }
        }
    }

    public void setActionListener(ActionListener actionListener) {
        mActionListener = actionListener;
    }

    public interface ActionListener {

        void onChatClick(UserBean bean);

        void onCallClick(UserBean bean);
    }
}
