/*
 * Fills the item_follow layout for each UserBean with avatar, name, age, sex background and
 * province. The follow button is hidden, so the shared layout serves as a row without a follow
 * action.
 */
package com.pelbelia.main.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.makeramen.roundedimageview.RoundedImageView;
import com.pelbelia.common.bean.UserBean;
import com.pelbelia.common.glide.ImgLoader;
import com.pelbelia.common.utils.CommonIconUtil;
import com.pelbelia.main.R;

public class GuardListAdapter extends BaseQuickAdapter<UserBean, BaseViewHolder> {
    public GuardListAdapter() {
        super(R.layout.item_follow);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, UserBean bean) {
        baseViewHolder.setVisible(R.id.btn_follow, false);
        RoundedImageView avatar = baseViewHolder.getView(R.id.avatar);
        ImgLoader.display(mContext, bean.getAvatar(), avatar);
        baseViewHolder.setText(R.id.name, bean.getUserNiceName());
        baseViewHolder.getView(R.id.sex_bg).setBackgroundResource(CommonIconUtil.getSexBg1(bean.getSex()));
        // The woman icon shows for every sex value except 1.
        baseViewHolder.setVisible(R.id.icon_woman, bean.getSex() != 1);
        baseViewHolder.setText(R.id.age, bean.getAge() + "");
        baseViewHolder.setText(R.id.fans, bean.getProvince());
    }
}
