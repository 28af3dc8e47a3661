/*
 * Shows each GiftCabBean as its thumbnail image in an item_user_home_gift row, loaded through
 * ImgLoader.
 */
package com.pelbelia.main.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.pelbelia.common.glide.ImgLoader;
import com.pelbelia.main.R;
import com.pelbelia.main.bean.GiftCabBean;

public class UserHomeGiftAdapter extends BaseQuickAdapter<GiftCabBean, BaseViewHolder> {

    public UserHomeGiftAdapter() {
        // No data list is passed here, so rows appear only once data is supplied to the base
        // adapter later.
        super(R.layout.item_user_home_gift);
    }

    @Override
    protected void convert(BaseViewHolder helper, GiftCabBean item) {
        ImageView imageView = helper.getView(R.id.giftImage);
        ImgLoader.display(mContext, item.getThumb(), imageView);
    }
}
