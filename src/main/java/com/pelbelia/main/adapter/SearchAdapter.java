/*
 * Binds a list of UserBean search results to rows of the item_search layout, with one Vh per row.
 * The constructor builds one click listener, and every Vh attaches it to its row. setData stores
 * the row's bean as the view tag, so a click reads the tag back and passes that bean to the
 * inherited item-click listener. The prefix strings for the ID and fans labels are loaded once in
 * the constructor and reused on each bind.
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
import com.pelbelia.common.utils.StringUtil;
import com.pelbelia.common.utils.WordUtil;
import com.pelbelia.main.R;

public class SearchAdapter extends RefreshAdapter<UserBean> {

    /**
     * Shared by every row. It relies on setData having tagged the row with its bean, and it
     * ignores clicks on a row that has no tag.
     */
    private View.OnClickListener mClickListener;
    private String mIdString;
    private String mFanString;

    public SearchAdapter(Context context) {
        super(context);
        mClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Object tag = v.getTag();
                if (tag == null) {
                    return;
                }
                // setData is the only code shown that tags a row, and it always uses a UserBean,
                // so this cast holds.
                UserBean bean =  (UserBean) tag;
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(bean, 0);
                }
            }
        };
        // Both prefixes are read once here and then joined with values in setData through
        // StringUtil.contact, so binding does no resource lookups for them.
        mIdString = WordUtil.getString(R.string.search_id);
        mFanString = WordUtil.getString(R.string.search_fans);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false, because RecyclerView attaches the row itself.
        return new Vh(mInflater.inflate(R.layout.item_search, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder vh, int position) {
        ((Vh) vh).setData(mList.get(position));
    }


    class Vh extends RecyclerView.ViewHolder {

        ImageView mAvatar;
        TextView mName;
        RelativeLayout sexSrc;
        TextView age;
        ImageView mOnlineStatus;
        ImageView iconWoman;
        TextView mID;
        private ImageView user_is_vip;
        TextView mFans;
        TextView tv_char;//城市



        /**
         * Looks up each child view once, so setData can reuse the references whenever the holder
         * is recycled.
         */
        public Vh(View itemView) {
            super(itemView);
            mAvatar = itemView.findViewById(R.id.avatar);
            mName = itemView.findViewById(R.id.name);
            sexSrc = itemView.findViewById(R.id.sex_src);
            age=itemView.findViewById(R.id.age);
            mOnlineStatus = itemView.findViewById(R.id.online_status);
            iconWoman = itemView.findViewById(R.id.icon_woman);
            mID = itemView.findViewById(R.id.id_val);
            user_is_vip=itemView.findViewById(R.id.vip);
            mFans = itemView.findViewById(R.id.fans);
            tv_char = itemView.findViewById(R.id.tv_char);
            // mClickListener is assigned in the adapter constructor before any holder exists, so
            // each row gets the shared listener.
            itemView.setOnClickListener(mClickListener);
        }

        /**
         * Each branch below sets both visibility and text colour in every case, so a recycled row
         * never keeps the previous user's look.
         */
        void setData(UserBean bean) {
            itemView.setTag(bean);
            ImgLoader.displayAvatar(mContext, bean.getAvatar(), mAvatar);
            mName.setText(bean.getUserNiceName());
            tv_char.setText(bean.getCity());
            mOnlineStatus.setImageResource(CommonIconUtil.getOnLineIcon6(bean.getOnLineStatus()));
            sexSrc.setBackgroundResource(CommonIconUtil.getSexBg1(bean.getSex()));
            // A sex value of 1 hides iconWoman; any other value, including 0, shows it.
            if (bean.getSex()==1){
                iconWoman.setVisibility(View.GONE);
            } else {
                iconWoman.setVisibility(View.VISIBLE);
            }
            // An isvip value of 0 shows the vip badge with the color_ffd700 name colour, and 1
            // shows it with red. Any other value hides the badge and uses color333.
            if (bean.getIsvip()==0){
                mName.setTextColor(mContext.getResources().getColor(com.pelbelia.im.R.color.color_ffd700));
                user_is_vip.setVisibility(View.VISIBLE);
            }else if (bean.getIsvip()==1) {
                mName.setTextColor(mContext.getResources().getColor(com.pelbelia.im.R.color.red));
                user_is_vip.setVisibility(View.VISIBLE);
            }else {
                mName.setTextColor(mContext.getResources().getColor(com.pelbelia.im.R.color.color333));
                user_is_vip.setVisibility(View.GONE);
            }
            // Appending "" makes a String, so setText receives text rather than treating a numeric
            // age as a resource id.
            age.setText(bean.getAge()+"");
            if (bean.getIsAuthorAuth()==1) {//1主播
                mFans.setVisibility(View.VISIBLE);
                // The fans count is formatted by StringUtil.toWan before the prefix is joined to
                // it.
                mFans.setText(StringUtil.contact(mFanString, StringUtil.toWan(bean.getFans())));
            } else {
                mFans.setVisibility(View.GONE);
            }
            // The ID label is the search_id prefix joined with the user id.
            mID.setText(StringUtil.contact(mIdString, bean.getId()));
        }
    }
}
