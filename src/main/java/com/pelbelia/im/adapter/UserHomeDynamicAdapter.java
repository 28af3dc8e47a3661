/*
 * Fills the list of posts on a user's home page, where each item shows either text or a single
 * image, chosen by the post type.
 */
package com.pelbelia.im.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.makeramen.roundedimageview.RoundedImageView;
import com.pelbelia.common.glide.ImgLoader;
import com.pelbelia.im.R;
import com.pelbelia.im.bean.DynamicBean;

import java.util.List;

/**
 * 用户个人主页动态
 */
public class UserHomeDynamicAdapter extends BaseQuickAdapter<DynamicBean, BaseViewHolder> {

    public UserHomeDynamicAdapter(List<DynamicBean> data) {
        super(R.layout.item_user_home_dynamic, data);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, DynamicBean item) {
        RoundedImageView image = baseViewHolder.getView(R.id.image);
        // Type 0 shows the title and hides the image; type 1 shows the first picture in thumbs,
        // which must not be empty; any other type shows the video thumbnail. Both visibilities are
        // set on every bind because holders are reused.
        if(item.getType() == 0) {
            baseViewHolder.setVisible(R.id.image, false);
            baseViewHolder.setVisible(R.id.content, true);
            baseViewHolder.setText(R.id.content, item.getTitle());
        }else {
            baseViewHolder.setVisible(R.id.image, true);
            baseViewHolder.setVisible(R.id.content, false);
            if(item.getType() == 1) {
                ImgLoader.display(mContext, item.getThumbs().get(0), image);
            }else {
                ImgLoader.display(mContext, item.getVideo_thumb(), image);
            }
        }
    }
}
