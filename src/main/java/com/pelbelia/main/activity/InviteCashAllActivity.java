/*
 * Shows the inviter's income summary for one of four periods chosen by tab views. Each tab click
 * highlights that tab, stores its period number in type and re-requests the data. The success
 * callback fills the income and count fields from the JSON object in info[0], or writes "0.00"
 * into the income fields when that item is not an object.
 */
package com.pelbelia.main.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.pelbelia.common.activity.AbsActivity;
import com.pelbelia.common.http.CommonHttpUtil;
import com.pelbelia.common.http.HttpCallback;
import com.pelbelia.main.R;

public class InviteCashAllActivity extends AbsActivity implements View.OnClickListener {
    private TextView rechargeIncome;
    private TextView registerIncome;
    private TextView registerAuthIncome;
    private TextView firstChargeIncome;
    private TextView firstDrawIncome;
    private TextView registerCount;
    private TextView firstChargeCount;
    private TextView activeIncome;
    private TextView vipIncome;
    private TextView lastDay;
    private TextView today;
    private TextView week;
    private TextView month;
    /**
     * Period selector sent with each income request. It starts at 1, the last_day tab, and onClick
     * sets it to 1 through 4 before reloading.
     */
    private int type=1;
    /**
     * Starts this screen from any context with no extras.
     */
    public static void forward(Context context) {
        context.startActivity(new Intent(context, InviteCashAllActivity.class));
    }
    @Override
    protected int getLayoutId() {
        return R.layout.activity_invite_cash_all;
    }

    @Override
    protected void main() {
        // The four tabs share this activity as their click listener, so onClick is reached only
        // for those ids; the first load then runs with type 1.
        lastDay= findViewById(R.id.last_day);
       today= findViewById(R.id.today);
        week= findViewById(R.id.week);
       month= findViewById(R.id.month);
        lastDay.setOnClickListener(this);
        today.setOnClickListener(this);
        week.setOnClickListener(this);
        month.setOnClickListener(this);
        registerIncome=findViewById(R.id.registerIncome);
        registerAuthIncome=findViewById(R.id.registerAuthIncome);
        rechargeIncome=findViewById(R.id.rechargeIncome);
        firstChargeIncome=findViewById(R.id.firstChargeIncome);
        firstDrawIncome=findViewById(R.id.firstDrawIncome);
        activeIncome=findViewById(R.id.activeIncome);
        vipIncome=findViewById(R.id.vipIncome);
        registerCount=findViewById(R.id.registerCount);
        firstChargeCount=findViewById(R.id.firstChargeCount);
        loadData();
    }

    private void loadData(){
        // Every call sends a new request for the current type; the callback writes straight into
        // the bound views.
        CommonHttpUtil.getUserIncome(type, new HttpCallback() {
            @Override
            public void onSuccess(int code,String msg,String[] info){
                // A first item that starts with "{" is parsed as an object. Anything else resets
                // only the seven income fields to "0.00"; registerCount and firstChargeCount keep
                // whatever text they showed before.
                if(info[0].toString().startsWith("{")){
                    // Each field is filled from its own key of the same object, using the key
                    // names exactly as written and showing the returned text unformatted.
                    registerIncome.setText(JSONObject.parseObject(info[0]).getString("1"));
                    registerAuthIncome.setText(JSONObject.parseObject(info[0]).getString("17"));
                    rechargeIncome.setText(JSONObject.parseObject(info[0]).getString("2"));
                    firstChargeIncome.setText(JSONObject.parseObject(info[0]).getString("18"));
                    firstDrawIncome.setText(JSONObject.parseObject(info[0]).getString("19"));
                    activeIncome.setText(JSONObject.parseObject(info[0]).getString("21"));
                    vipIncome.setText(JSONObject.parseObject(info[0]).getString("20"));
                    // The two count fields use named keys rather than numeric ones.
                    registerCount.setText(JSONObject.parseObject(info[0]).getString("register_num"));
                    firstChargeCount.setText(JSONObject.parseObject(info[0]).getString("first_recharge_num"));
                }else {
                    registerIncome.setText("0.00");
                    registerAuthIncome.setText("0.00");
                    rechargeIncome.setText("0.00");
                    firstChargeIncome.setText("0.00");
                    firstDrawIncome.setText("0.00");
                    activeIncome.setText("0.00");
                    vipIncome.setText("0.00");
                }
            }
        });
    }

    @Override
    public void onClick(View view){
        // Each branch gives the clicked tab the cash_all_bg2 background, resets the other three to
        // cash_record_index2, then sets type and reloads, so exactly one tab looks selected.
        int id = view.getId();
        if (id == R.id.last_day) {
                lastDay.setBackgroundResource(R.drawable.cash_all_bg2);
                today.setBackgroundResource(R.drawable.cash_record_index2);
                week.setBackgroundResource(R.drawable.cash_record_index2);
                month.setBackgroundResource(R.drawable.cash_record_index2);
                type=1;
                loadData();
        } else if (id == R.id.today) {
                lastDay.setBackgroundResource(R.drawable.cash_record_index2);
                today.setBackgroundResource(R.drawable.cash_all_bg2);
                week.setBackgroundResource(R.drawable.cash_record_index2);
                month.setBackgroundResource(R.drawable.cash_record_index2);
                type=2;
                loadData();
        } else if (id == R.id.week) {
                lastDay.setBackgroundResource(R.drawable.cash_record_index2);
                today.setBackgroundResource(R.drawable.cash_record_index2);
                week.setBackgroundResource(R.drawable.cash_all_bg2);
                month.setBackgroundResource(R.drawable.cash_record_index2);
                type=3;
                loadData();
        } else {
                lastDay.setBackgroundResource(R.drawable.cash_record_index2);
                today.setBackgroundResource(R.drawable.cash_record_index2);
                week.setBackgroundResource(R.drawable.cash_record_index2);
                month.setBackgroundResource(R.drawable.cash_all_bg2);
                type=4;
                loadData();
        }
    }
}
