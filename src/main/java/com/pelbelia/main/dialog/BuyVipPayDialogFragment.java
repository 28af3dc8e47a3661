/*
 * Bottom sheet that shows a VIP plan's name and price and lists one button per pay method.
 * setVipBuyBean, setPayList and setCoinName must be called before the dialog is shown, because
 * onActivityCreated reads all three. A tap dismisses the dialog, and a pay button also passes its
 * method's id to ActionListener.onChargeClick.
 */
package com.pelbelia.main.dialog;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelbelia.common.bean.CoinPayBean;
import com.pelbelia.common.dialog.AbsDialogFragment;
import com.pelbelia.common.utils.StringUtil;
import com.pelbelia.main.R;
import com.pelbelia.main.bean.VipBuyBean;

import java.util.List;

/**
 * 开通VIP: 选择支付方式
 */
public class BuyVipPayDialogFragment extends AbsDialogFragment implements View.OnClickListener {

    private VipBuyBean mVipBuyBean;
    private List<CoinPayBean> mPayList;
    private String mCoinName;
    private ActionListener mActionListener;

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_buy_vip_pay;
    }

    @Override
    protected int getDialogStyle() {
        return R.style.dialog;
    }

    @Override
    protected boolean canCancel() {
        return true;
    }

    @Override
    protected void setWindowAttributes(Window window) {
        // Full width and content height at the bottom of the screen.
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.BOTTOM;
        window.setAttributes(params);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ((TextView) findViewById(R.id.vip_name)).setText(mVipBuyBean.getName());
        ((TextView) findViewById(R.id.vip_price)).setText(StringUtil.contact("￥", mVipBuyBean.getMoney(), " / ", mVipBuyBean.getCoin(), mCoinName));
        // One row is inflated per pay method into this container; an empty list leaves only the
        // cancel button.
        LinearLayout group = (LinearLayout) findViewById(R.id.pay_group);
        for (CoinPayBean bean : mPayList) {
            TextView item = (TextView) LayoutInflater.from(mContext).inflate(R.layout.item_buy_vip_pay, group, false);
            item.setText(bean.getName());
            // The id stored as tag is what onClick sends back, and it tells pay buttons apart from
            // the untagged cancel button.
            item.setTag(bean.getId());
            item.setOnClickListener(this);
            group.addView(item);
        }
        findViewById(R.id.btn_cancel).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Dismissed before the callback, so the callback runs with the dialog already closing.
        dismiss();
        // The cancel button has no tag, so it only closes the dialog; with no listener a pay
        // button also just closes it.
        if (v.getTag() != null && mActionListener != null) {
            mActionListener.onChargeClick((String) v.getTag());
        }
    }

    public void setVipBuyBean(VipBuyBean vipBuyBean) {
        mVipBuyBean = vipBuyBean;
    }

    public void setPayList(List<CoinPayBean> payList) {
        mPayList = payList;
    }

    public void setCoinName(String coinName) {
        mCoinName = coinName;
    }

    public void setActionListener(ActionListener actionListener) {
        mActionListener = actionListener;
    }

    public interface ActionListener {
        void onChargeClick(String payType);
    }
}
