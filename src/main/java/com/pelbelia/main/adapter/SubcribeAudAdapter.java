/*
 * Shows a list of SubcribeAudBean entries as rows in the item_subcribe_aud layout. As in the
 * search list, the constructor builds one click listener that every row shares. setData tags each
 * row with its bean, and the listener hands that bean to the inherited item-click listener, but
 * only after the inherited canClick() check passes. Each bind sets the avatar, name, age, sex
 * background, coin, online icon and ID label; the ID prefix is loaded once in the constructor.
 */
package com.pelbelia.main.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelbelia.common.CommonAppConfig;
import com.pelbelia.common.adapter.RefreshAdapter;
import com.pelbelia.common.glide.ImgLoader;
import com.pelbelia.common.utils.CommonIconUtil;
import com.pelbelia.common.utils.StringUtil;
import com.pelbelia.common.utils.WordUtil;
import com.pelbelia.main.R;
import com.pelbelia.main.bean.SubcribeAudBean;

public class SubcribeAudAdapter extends RefreshAdapter<SubcribeAudBean> {

    private View.OnClickListener mClickListener;
    private String mIdString;

    public SubcribeAudAdapter(Context context) {
        super(context);
        mClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When canClick() is false, this returns before the tag is read, so no item click
                // is reported.
                if (!canClick()) {
                    return;
                }
                Object tag = v.getTag();
                if (tag == null) {
                    return;
                }
                // setData is the only place that tags a row, and it always uses a SubcribeAudBean,
                // so this cast holds.
                SubcribeAudBean bean =  (SubcribeAudBean) tag;
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(bean, 0);
                }
            }
        };
        // This is the same search_id prefix used by the search list; setData joins it with the
        // uid.
        mIdString = WordUtil.getString(R.string.search_id);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Vh(mInflater.inflate(R.layout.item_subcribe_aud, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder vh, int position) {
        ((Vh) vh).setData(mList.get(position));
    }


    class Vh extends RecyclerView.ViewHolder {

        ImageView mAvatar;
        ImageView iconWoman;
        ImageView onlineStatus;
        RelativeLayout sexSrc;
        TextView mName;
        TextView mID;
        TextView age;
        TextView coin;


        public Vh(View itemView) {
            super(itemView);
            mAvatar = itemView.findViewById(R.id.avatar);
            iconWoman = itemView.findViewById(R.id.icon_woman);
            onlineStatus = itemView.findViewById(R.id.online_status);
            sexSrc = itemView.findViewById(R.id.sex_src);
            mName = itemView.findViewById(R.id.name);
            mID = itemView.findViewById(R.id.id_val);
            age = itemView.findViewById(R.id.age);
            coin = itemView.findViewById(R.id.coin);
            // The constructor has already set mClickListener, so every holder receives the shared
            // listener.
            itemView.setOnClickListener(mClickListener);
        }

        void setData(SubcribeAudBean bean) {
            itemView.setTag(bean);
            ImgLoader.displayAvatar(mContext, bean.getAvatar(), mAvatar);
            mName.setText(bean.getUserNiceName());
            // Appending "" makes a String, so setText shows the age as text.
            age.setText(bean.getAge()+"");
            sexSrc.setBackgroundResource(CommonIconUtil.getSexBg1(bean.getSex()));
            // A sex value of 1 hides iconWoman and any other value shows it. Both branches set
            // visibility, so recycled rows are reset.
            if (bean.getSex()==1){
                iconWoman.setVisibility(View.GONE);
            } else {
                iconWoman.setVisibility(View.VISIBLE);
            }
            // A null coin clears the text, so a recycled row never shows the previous user's coin.
            if (bean.getCoin()!=null) {
                coin.setText(bean.getCoin());
            } else {
                coin.setText("");
            }
            // Coin is visible only when the logged-in user's sex is not 1 and this row's sex is 1.
            if (CommonAppConfig.getInstance().getUserBean().getSex() != 1 && bean.getSex() == 1) {
                coin.setVisibility(View.VISIBLE);
            } else {
                coin.setVisibility(View.GONE);
            }
            // The online icon comes from getOnline, mapped by the same getOnLineIcon6 used in the
            // search list.
            onlineStatus.setImageResource(CommonIconUtil.getOnLineIcon6(bean.getOnline()));
            // The ID label is the search_id prefix joined with getUid.
            mID.setText(StringUtil.contact(mIdString, bean.getUid()));
        }
    }
}
