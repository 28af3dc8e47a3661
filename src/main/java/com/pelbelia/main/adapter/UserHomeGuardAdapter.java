/*
 * Binds each UserHomeGuardBean to an item_user_home_guard row: it loads the avatar into the
 * rounded image and puts the getTotalcoin value in the count text.
 */
package com.pelbelia.main.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.makeramen.roundedimageview.RoundedImageView;
import com.pelbelia.common.glide.ImgLoader;
import com.pelbelia.main.R;
import com.pelbelia.main.bean.UserHomeGuardBean;

public class UserHomeGuardAdapter extends BaseQuickAdapter<UserHomeGuardBean, BaseViewHolder> {

    public UserHomeGuardAdapter() {
        super(R.layout.item_user_home_guard);
    }

    @Override
    protected void convert(BaseViewHolder helper, UserHomeGuardBean item) {
        RoundedImageView image = helper.getView(R.id.avatar);
        ImgLoader.display(mContext, item.getAvatar(), image);
        // The count is set directly from getTotalcoin, with no formatting applied.
        helper.setText(R.id.count, item.getTotalcoin());
    }
}
