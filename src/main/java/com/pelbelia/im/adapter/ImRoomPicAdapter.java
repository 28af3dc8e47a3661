/*
 * Shows wall pictures as rounded thumbnails: BaseQuickAdapter inflates each item from
 * im_room_pic_item, and convert loads each WallBean's thumb into it through ImgLoader.
 */
package com.pelbelia.im.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.makeramen.roundedimageview.RoundedImageView;
import com.pelbelia.common.glide.ImgLoader;
import com.pelbelia.im.R;
import com.pelbelia.im.bean.WallBean;

import java.util.List;

public class ImRoomPicAdapter extends BaseQuickAdapter<WallBean, BaseViewHolder> {
    public ImRoomPicAdapter(List<WallBean> data) {
        super(R.layout.im_room_pic_item, data);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, WallBean item) {
        RoundedImageView pic = baseViewHolder.getView(R.id.pic);
        ImgLoader.display(mContext, item.getThumb(), pic);
    }
}
