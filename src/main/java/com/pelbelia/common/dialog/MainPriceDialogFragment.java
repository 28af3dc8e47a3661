/*
 * The setters must run before the dialog is shown. onActivityCreated builds one row per price
 * entry under price_group and selects the row whose coin equals the current price, and a tap
 * dismisses and passes mFrom and the tapped entry to the listener.
 */
package com.pelbelia.common.dialog;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelbelia.common.CommonAppConfig;
import com.pelbelia.common.R;
import com.pelbelia.common.bean.ChatPriceBean;

import java.util.List;

/**
 * 选择价格, 当前价格高亮
 */
public class MainPriceDialogFragment extends AbsDialogFragment implements View.OnClickListener {

    private List<ChatPriceBean> mPriceList;
    private String mNowPrice;
    /**
     * An opaque int handed back unchanged to the listener.
     */
    private int mFrom;
    private ActionListener mActionListener;

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_main_price;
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
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.gravity = Gravity.BOTTOM;
        window.setAttributes(params);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        LinearLayout group = (LinearLayout) findViewById(R.id.price_group);
        // A null list leaves the group empty.
        for (int i = 0; mPriceList != null && i < mPriceList.size(); i++) {
            String coin = mPriceList.get(i).getCoin();
            TextView item = (TextView) LayoutInflater.from(mContext).inflate(R.layout.item_buy_vip_pay, group, false);
            // A coin of "20" shows as "20", then the configured coin name, then "/分钟".
            item.setText(coin + CommonAppConfig.getInstance().getCoinName() + "/分钟");
            // The match is by exact string, so "20" and "20.00" do not match and no row is
            // selected.
            item.setSelected(coin.equals(mNowPrice));
            // The tag is the list index that onClick uses to fetch the entry.
            item.setTag(i);
            item.setOnClickListener(this);
            group.addView(item);
        }
    }

    @Override
    public void onClick(View v) {
        dismiss();
        if (mActionListener != null) {
            // The index looks up mPriceList at click time, so replacing the list after the rows
            // are built would select a different entry.
            mActionListener.onPriceSelected(mFrom, mPriceList.get((Integer) v.getTag()));
        }
    }

    public void setPriceList(List<ChatPriceBean> priceList) {
        mPriceList = priceList;
    }

    public void setNowPrice(String nowPrice) {
        mNowPrice = nowPrice;
    }

    public void setFrom(int from) {
        mFrom = from;
    }

    public void setActionListener(ActionListener actionListener) {
        mActionListener = actionListener;
    }

    public interface ActionListener {
        void onPriceSelected(int from, ChatPriceBean chatPriceBean);
    }
}
