/*
 * Dialog that lets the user pick a guard count of 1, 10 or 30, fetches the unit price and gift id
 * from the server, and shows count times price. onActivityCreated binds the views and starts the
 * request. The response fills coin and giftId, which each option click then multiplies. Pressing
 * confirm hands the chosen count and gift id to the ActionListener and closes the dialog. Until a
 * successful response arrives, coin and giftId stay 0, so totals show 0.
 */
package com.pelbelia.common.dialog;

import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.pelbelia.common.R;
import com.pelbelia.common.bean.GuardGiftBean;
import com.pelbelia.common.http.CommonHttpUtil;
import com.pelbelia.common.http.HttpCallback;

import java.util.Arrays;
import java.util.List;

public class GuardDialogFragment extends AbsDialogFragment implements View.OnClickListener {
    private ActionListener mActionListener;
    private TextView diamonCount;
    private TextView guard1;
    private TextView guard3;
    private TextView guard6;
    /**
     * Unit price taken from the first gift in the server list; it is 0 until loadData succeeds.
     */
    private int coin;
    private int giftId;
    /**
     * Selected multiplier, set to 1, 10 or 30 by the three option views. It starts at 1, the
     * guard1 value.
     */
    public int grardCount = 1;

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_guard;
    }

    @Override
    protected int getDialogStyle() {
        return R.style.dialog;
    }

    @Override
    protected boolean canCancel() {
        return true;
    }

    /**
     * Stretches the dialog to full screen width, with height fitting its content, centred.
     */
    @Override
    protected void setWindowAttributes(Window window) {
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.CENTER;
        window.setAttributes(params);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        findViewById(R.id.btn_close).setOnClickListener(this);
        findViewById(R.id.btn_guard).setOnClickListener(this);
        diamonCount = (TextView) findViewById(R.id.diamon_count);
        guard1 = (TextView) findViewById(R.id.guard1);
        guard3 = (TextView) findViewById(R.id.guard3);
        guard6 = (TextView) findViewById(R.id.guard6);
        guard1.setOnClickListener(this);
        guard3.setOnClickListener(this);
        guard6.setOnClickListener(this);
        // The request starts only after the views are bound, because its callback writes into
        // diamonCount.
        loadData();
    }

    private void loadData() {
        CommonHttpUtil.getGuardGift(new HttpCallback() {
            @Override
            public void onSuccess(int code, String msg, String[] info) {
                // Only code 0 updates the price; any other code leaves coin and giftId unchanged.
                if (code == 0) {
                    Log.d("获取守护礼物列表", Arrays.toString(info));
                    // Arrays.toString joins the strings as "[a, b]". This parses as a JSON array
                    // when each element is a JSON object string. Only the first element is used.
                    List<GuardGiftBean> list = JSONArray.parseArray(Arrays.toString(info), GuardGiftBean.class);
                    coin = list.get(0).getGift().getNeedcoin();
                    giftId = list.get(0).getGift().getId();
                    // Uses the current selection, so a choice made before the response arrives is
                    // priced correctly. For example, count 10 and needcoin 50 shows 500.
                    diamonCount.setText(grardCount * coin + "");
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_close) {
            dismiss();

        } else if (id == R.id.btn_guard) {

            // Sends the count (1, 10 or 30) and the gift id, not the total coin amount.
            mActionListener.onPriceSelected(grardCount, giftId);
            dismiss();

        } else if (id == R.id.guard1) {
            grardCount = 1;
            // Each option highlights itself and clears the other two, so only one looks selected.
            guard1.setBackgroundResource(R.drawable.guard_checked_bg);
            guard3.setBackgroundResource(R.drawable.guard_unchecked_bg);
            guard6.setBackgroundResource(R.drawable.guard_unchecked_bg);
            diamonCount.setText(grardCount * coin + "");
        } else if (id == R.id.guard3) {
            // The view named guard3 maps to count 10, and guard6 maps to 30.
            grardCount = 10;
            guard1.setBackgroundResource(R.drawable.guard_unchecked_bg);
            guard3.setBackgroundResource(R.drawable.guard_checked_bg);
            guard6.setBackgroundResource(R.drawable.guard_unchecked_bg);
            diamonCount.setText(grardCount * coin + "");
        } else if (id == R.id.guard6) {
            grardCount = 30;
            guard1.setBackgroundResource(R.drawable.guard_unchecked_bg);
            guard3.setBackgroundResource(R.drawable.guard_unchecked_bg);
            guard6.setBackgroundResource(R.drawable.guard_checked_bg);
            diamonCount.setText(grardCount * coin + "");
        }
    }

    @Override
    public void onDestroy() {
        // Drops the listener reference so the destroyed dialog no longer holds the caller.
        mActionListener = null;
        super.onDestroy();
    }

    public void setActionListener(ActionListener actionListener) {
        mActionListener = actionListener;
    }

    /**
     * Implemented by the caller to receive the confirmed count and gift id.
     */
    public interface ActionListener {
        void onPriceSelected(int count, int giftId);
    }
}
