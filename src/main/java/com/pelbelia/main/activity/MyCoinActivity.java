/*
 * Shows the coin balance and a tappable list of recharge rules, both taken from one balance
 * request. Tapping a rule creates a server order for that rule and hands the order JSON to
 * PayPresenter. A successful payment runs loadData again, which refreshes the balance and rebuilds
 * the list. PayPresenter is created in main and released in onDestroy.
 */
package com.pelbelia.main.activity;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.pelbelia.common.CommonAppConfig;
import com.pelbelia.common.activity.AbsActivity;
import com.pelbelia.common.http.HttpCallback;
import com.pelbelia.common.pay.PayCallback;
import com.pelbelia.common.pay.PayPresenter;
import com.pelbelia.common.utils.DpUtil;
import com.pelbelia.common.utils.ToastUtil;
import com.pelbelia.common.utils.WordUtil;
import com.pelbelia.main.R;
import com.pelbelia.main.http.MainHttpUtil;

/**
 * 我的金币: 余额和充值列表
 */
public class MyCoinActivity extends AbsActivity {

    private PayPresenter mPayPresenter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_coin;
    }

    @Override
    protected void main() {
        // The title is the "my coin" string with the configured coin name appended.
        setTitle(WordUtil.getString(R.string.my_coin) + CommonAppConfig.getInstance().getCoinName());
        mPayPresenter = new PayPresenter(this);
        // Success shows a toast and reloads the balance; failure does nothing.
        mPayPresenter.setPayCallback(new PayCallback() {
            @Override
            public void onSuccess() {
                ToastUtil.show("支付成功");
                loadData();
            }

            @Override
            public void onFailed() {
            }
        });
        loadData();
    }

    private void loadData() {
        MainHttpUtil.getBalance(new HttpCallback() {
            @Override
            public void onSuccess(int code, String msg, String[] info) {
                // On failure the balance and list already on screen stay as they are.
                if (code != 0 || info.length == 0) {
                    return;
                }
                JSONObject obj = JSON.parseObject(info[0]);
                ((TextView) findViewById(R.id.coin)).setText(obj.getString("coin"));
                LinearLayout list = findViewById(R.id.list);
                // Cleared first because loadData runs again after each payment; without this the
                // rules would be added a second time.
                list.removeAllViews();
                JSONArray rules = obj.getJSONArray("rules");
                for (int i = 0; i < rules.size(); i++) {
                    final JSONObject rule = rules.getJSONObject(i);
                    TextView item = new TextView(mContext);
                    // For a rule with coin "100", money "6" and coin name C, the label reads "100C
                    // ￥6".
                    item.setText(rule.getString("coin") + CommonAppConfig.getInstance().getCoinName() + "    ￥" + rule.getString("money"));
                    item.setGravity(Gravity.CENTER_VERTICAL);
                    item.setTextSize(16);
                    // Each listener captures its own final rule, so a tap charges the rule it was
                    // built for.
                    item.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            charge(rule);
                        }
                    });
                    // Each row fills the width at a fixed 50dp height, converted to pixels.
                    list.addView(item, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DpUtil.dp2px(50)));
                }
            }
        });
    }

    /**
     * 下单后通过支付 SDK 支付
     */
    private void charge(final JSONObject rule) {
        // Only the rule id goes to the order request; the amount and label passed to
        // payByOrderJson come from the local rule.
        MainHttpUtil.createChargeOrder(rule.getString("id"), new HttpCallback() {
            @Override
            public void onSuccess(int code, String msg, String[] info) {
                if (code != 0 || info.length == 0) {
                    ToastUtil.show(msg);
                } else if (!mPayPresenter.payByOrderJson(JSON.parseObject(info[0]), rule.getString("money"),
                        rule.getString("coin") + CommonAppConfig.getInstance().getCoinName())) {
                    // A false return means the payment could not be started; server errors are
                    // shown separately through msg above.
                    ToastUtil.show("支付请求失败，请重试");
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Releases the presenter created in main before the activity goes away.
        mPayPresenter.release();
        super.onDestroy();
    }
}
