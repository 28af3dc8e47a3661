/*
 * Binds each invited-user record into one item_my_invite_user row. It loads the avatar, sets the
 * nickname and picks a background by sex. It then fills in city, age, register date and three
 * money figures. A missing city shows "未知" and a missing age shows "0"; the money values are
 * parsed and printed with two decimals.
 */
package com.pelbelia.main.adapter;

import android.widget.RelativeLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.makeramen.roundedimageview.RoundedImageView;
import com.pelbelia.common.glide.ImgLoader;
import com.pelbelia.common.utils.CommonIconUtil;
import com.pelbelia.main.R;
import com.pelbelia.main.bean.MyInviteUserBean;

import java.text.SimpleDateFormat;
import java.util.Date;

public class MyInviteUserAdapter extends BaseQuickAdapter<MyInviteUserBean, BaseViewHolder>{

    public MyInviteUserAdapter() {
        super(R.layout.item_my_invite_user);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, MyInviteUserBean myInviteUserBean) {
        RoundedImageView avatar = baseViewHolder.getView(R.id.avatar);
        ImgLoader.display(mContext, myInviteUserBean.getAvatar(), avatar);
        baseViewHolder.setText(R.id.nickname, myInviteUserBean.getUser_nickname());
        RelativeLayout sexBg = baseViewHolder.getView(R.id.sexBg);
        // The sex field must hold an integer string, because Integer.parseInt throws
        // NumberFormatException on null or non-numeric text.
        int sexBgIdRes = CommonIconUtil.getSexBg1(Integer.parseInt(myInviteUserBean.getSex()));
        sexBg.setBackgroundResource(sexBgIdRes);
        baseViewHolder.setText(R.id.city, myInviteUserBean.getCity() == null ? "未知" :myInviteUserBean.getCity());
        baseViewHolder.setText(R.id.age, myInviteUserBean.getAge() == null ? "0" :myInviteUserBean.getAge().toString());
        // A new formatter is built on every bind and uses the device's default time zone, so 86400
        // seconds becomes 86400000 ms and prints as 1970-01-02 in UTC but may shift a day
        // elsewhere.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        // register time is stored in seconds
        String format = sdf.format(new Date(myInviteUserBean.getRegister_time()*1000L));
        baseViewHolder.setText(R.id.registerTime, format);
        // Each amount goes through Double.valueOf and then %.2f, so a contribution of 12.5 shows
        // as "贡献值: 12.50".
        baseViewHolder.setText(R.id.contribution, String.format("贡献值: %.2f",Double.valueOf(myInviteUserBean.getContribution())));
        baseViewHolder.setText(R.id.totalCharge, String.format("总充值: %.2f",Double.valueOf(myInviteUserBean.getTotal_charge())));
        baseViewHolder.setText(R.id.balance, String.format("余额: %.2f",Double.valueOf(myInviteUserBean.getCoin())));
    }
}
