/*
 * Shows a user's dynamics as tiles in item_user_home_dynamic, each tile being either text or a
 * single picture. Type 0 shows the title text and hides the image. Type 1 shows the first entry of
 * getThumbs, and any other type shows the video thumbnail.
 */
package com.pelbelia.main.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.makeramen.roundedimageview.RoundedImageView;
import com.pelbelia.common.glide.ImgLoader;
import com.pelbelia.dynamic.bean.DynamicBean;
import com.pelbelia.main.R;

import java.util.List;

public class UserHomeDynamicAdapter extends BaseQuickAdapter<DynamicBean, BaseViewHolder> {

    public UserHomeDynamicAdapter(List<DynamicBean> data) {
        super(R.layout.item_user_home_dynamic, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, DynamicBean item) {
        RoundedImageView imageView = helper.getView(R.id.image);

        if (item.getType() == 0) {
            helper.setVisible(R.id.image, false)
                    .setVisible(R.id.content, true)
                    .setText(R.id.content, item.getTitle());
        } else {
            helper.setVisible(R.id.image, true)
                    .setVisible(R.id.content, false);

            if (item.getType() == 1) {
                // Type 1 needs a non-empty thumbs list, because get(0) throws on an empty one.
                ImgLoader.display(mContext, item.getThumbs().get(0), imageView);
            } else {
                ImgLoader.display(mContext, item.getVideo_thumb(), imageView);
            }
        }
    }
}
