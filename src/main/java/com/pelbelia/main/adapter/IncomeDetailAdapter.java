/*
 * Shows one coin record per row: the other party's nickname with their ID, the action name, a
 * signed coin amount, the avatar and the formatted time.
 */
package com.pelbelia.main.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.makeramen.roundedimageview.RoundedImageView;
import com.pelbelia.common.glide.ImgLoader;
import com.pelbelia.main.R;
import com.pelbelia.main.bean.IncomeDetailBean;

import java.text.SimpleDateFormat;
import java.util.Date;

public class IncomeDetailAdapter extends BaseQuickAdapter<IncomeDetailBean, BaseViewHolder> {
    public IncomeDetailAdapter() {
        super(R.layout.item_income_detail);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, IncomeDetailBean bean) {
        baseViewHolder.setText(R.id.nick, bean.getUser_nickname()+"(ID:"+bean.getTouid()+")");
        baseViewHolder.setText(R.id.actionname, bean.getActionname());
        // Type 0 is shown as a deduction, so a totalcoin of 50 becomes "-50"; any other type gets
        // a plus sign, "+50".
        baseViewHolder.setText(R.id.coin, bean.getType() == 0 ? "-" + bean.getTotalcoin() : "+" + bean.getTotalcoin());
        RoundedImageView avatar = baseViewHolder.getView(R.id.avatar);
        ImgLoader.display(mContext, bean.getAvatar(), avatar);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // addtime is in seconds; multiplying by 1000L makes the product a long in milliseconds for
        // Date, formatted in the device's default time zone.
        String sd = sdf.format(new Date(bean.getAddtime() * 1000L));
        baseViewHolder.setText(R.id.time, sd);
    }
}
