/*
 * Binds each customer service entry into an item_custom_service row, showing the nickname followed
 * by an online status label and loading the avatar into the rounded image view through ImgLoader.
 */
package com.pelbelia.main.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.makeramen.roundedimageview.RoundedImageView;
import com.pelbelia.common.bean.CustomServiceBean;
import com.pelbelia.common.glide.ImgLoader;
import com.pelbelia.common.utils.CommonIconUtil;
import com.pelbelia.main.R;

public class CustomServiceAdapter extends BaseQuickAdapter<CustomServiceBean, BaseViewHolder> {

	public CustomServiceAdapter() {
		super(R.layout.item_custom_service);
	}

	@Override
	protected void convert(BaseViewHolder helper, CustomServiceBean item) {
		// The label comes from CommonIconUtil.getOnlineStr for the entry's online value, so
		// nickname N with label L reads N(L).
		helper.setText(R.id.name,item.getUser_nickname()+"("+ CommonIconUtil.getOnlineStr(item.getOnline())+")");

		RoundedImageView avatar=helper.getView(R.id.avatar);

		ImgLoader.display(mContext,item.getAvatar(),avatar);
		
	}
}
