/*
 * Shows eight income figures for one live user within a family, for a period chosen by four tabs.
 * forward() passes liveuid and familyid as int extras, and main() reads them, binds the views and
 * loads period 1. Each tab click highlights that tab, dims the other three, stores its period code
 * in type and calls loadData(). loadData() sends familyid, liveuid and type to
 * MainHttpUtil.getFamilyLiveIncome and writes the reply into the eight TextViews. The shared field
 * type is both the request parameter and the test that discards stale replies.
 */
package com.pelbelia.main.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.pelbelia.common.activity.AbsActivity;
import com.pelbelia.common.http.HttpCallback;
import com.pelbelia.common.utils.ToastUtil;
import com.pelbelia.main.R;
import com.pelbelia.main.http.MainHttpUtil;

public class FamilyUserIncomeActivity extends AbsActivity implements View.OnClickListener {

    /**
     * The first four views are the period tabs and take clicks. The other eight only display
     * values written by loadData().
     */
    private TextView lastDay,today,week,month,anchorVideoIncome,anchorGiftIncome,anchorVideoCallIncome,anchorGuardIncome,familyVideoIncome,familyGiftIncome,familyVideoCallIncome,familyGuardIncome;
    /**
     * Each is -1 when the launching intent lacks the extra, and the value is sent to the server
     * unchanged.
     */
    private int liveuid,familyid;
    /**
     * Period code 1 to 4, in the order last_day, today, week, month. The first load in main() asks
     * for period 1 before any tab is clicked.
     */
    private int type = 1;


    /**
     * The extra keys here must match the ones main() reads back with getIntExtra.
     */
    public static void forward(Context context, int liveuid,int familyid) {
        Intent intent = new Intent(context, FamilyUserIncomeActivity.class);
        intent.putExtra("liveuid",liveuid);
        intent.putExtra("familyid",familyid);
        context.startActivity(intent);
    }


    @Override
    protected int getLayoutId() {
        return R.layout.activity_family_user_income;
    }

    @Override
    protected void main() {
        Intent intent = getIntent();
        liveuid = intent.getIntExtra("liveuid",-1);
        familyid = intent.getIntExtra("familyid",-1);
        lastDay = findViewById(R.id.last_day);
        today = findViewById(R.id.today);
        week = findViewById(R.id.week);
        month = findViewById(R.id.month);
        lastDay.setOnClickListener(this);
        today.setOnClickListener(this);
        week.setOnClickListener(this);
        month.setOnClickListener(this);
        anchorVideoIncome = findViewById(R.id.anchorVideoIncome);
        anchorGiftIncome = findViewById(R.id.anchorGiftIncome);
        anchorVideoCallIncome = findViewById(R.id.anchorVideoCallIncome);
        anchorGuardIncome = findViewById(R.id.anchorGuardIncome);
        familyVideoIncome = findViewById(R.id.familyVideoIncome);
        familyGiftIncome = findViewById(R.id.familyGiftIncome);
        familyVideoCallIncome = findViewById(R.id.familyVideoCallIncome);
        familyGuardIncome = findViewById(R.id.familyGuardIncome);
        // This is the initial fetch. The tab listeners are already set, so a tap during this
        // request starts a second one whose type differs.
        loadData();
    }

    /**
     * Fetches income for the current familyid, liveuid and type, and fills all eight fields from
     * one response. A reply for a period that is no longer selected is dropped.
     */
    private void loadData() {
        // Example: tapping week (type 3) and then month (type 4) before week's reply arrives
        // leaves the week callback holding period 3 against type 4, so it returns without touching
        // the fields.
        final int period = type;
        MainHttpUtil.getFamilyLiveIncome(familyid, liveuid, type, new HttpCallback() {
            @Override
            public void onSuccess(int code, String msg, String[] info) {
                if (period != type) {
                    return;
                }
                // Only a JSON-object reply is parsed. Any other first element, an empty info or a
                // failed call resets every field to "0.00", so a period with no data never keeps
                // the previous period's numbers; a failure also shows the server message.
                if (code == 0 && info.length > 0 && info[0].toString().startsWith("{")) {
                    // Each line parses info[0] again. Keys with the suffix _anthor fill the anchor
                    // fields and the bare keys fill the family fields. Prefix 1 goes to video, 2
                    // to video call, 3 to gift and 4 to guard.
                    anchorVideoIncome.setText(JSONObject.parseObject(info[0]).getString("1_profit_anthor"));
                    anchorGiftIncome.setText(JSONObject.parseObject(info[0]).getString("3_profit_anthor"));
                    anchorVideoCallIncome.setText(JSONObject.parseObject(info[0]).getString("2_profit_anthor"));
                    anchorGuardIncome.setText(JSONObject.parseObject(info[0]).getString("4_profit_anthor"));
                    familyVideoIncome.setText(JSONObject.parseObject(info[0]).getString("1_profit"));
                    familyGiftIncome.setText(JSONObject.parseObject(info[0]).getString("3_profit"));
                    familyVideoCallIncome.setText(JSONObject.parseObject(info[0]).getString("2_profit"));
                    familyGuardIncome.setText(JSONObject.parseObject(info[0]).getString("4_profit"));
                } else {
                    if (code != 0) {
                        ToastUtil.show(msg);
                    }
                    anchorVideoIncome.setText("0.00");
                    anchorGiftIncome.setText("0.00");
                    anchorVideoCallIncome.setText("0.00");
                    anchorGuardIncome.setText("0.00");
                    familyVideoIncome.setText("0.00");
                    familyGiftIncome.setText("0.00");
                    familyVideoCallIncome.setText("0.00");
                    familyGuardIncome.setText("0.00");
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Each branch gives the tapped tab cash_all_bg2 and the other three cash_record_index2,
        // then sets type and reloads.
        if (id == R.id.last_day) {
            lastDay.setBackgroundResource(R.drawable.cash_all_bg2);
            today.setBackgroundResource(R.drawable.cash_record_index2);
            week.setBackgroundResource(R.drawable.cash_record_index2);
            month.setBackgroundResource(R.drawable.cash_record_index2);
            type = 1;
            loadData();
        } else if (id == R.id.today) {
            lastDay.setBackgroundResource(R.drawable.cash_record_index2);
            today.setBackgroundResource(R.drawable.cash_all_bg2);
            week.setBackgroundResource(R.drawable.cash_record_index2);
            month.setBackgroundResource(R.drawable.cash_record_index2);
            type = 2;
            loadData();
        } else if (id == R.id.week) {
            lastDay.setBackgroundResource(R.drawable.cash_record_index2);
            today.setBackgroundResource(R.drawable.cash_record_index2);
            week.setBackgroundResource(R.drawable.cash_all_bg2);
            month.setBackgroundResource(R.drawable.cash_record_index2);
            type = 3;
            loadData();
        } else {
            lastDay.setBackgroundResource(R.drawable.cash_record_index2);
            today.setBackgroundResource(R.drawable.cash_record_index2);
            week.setBackgroundResource(R.drawable.cash_record_index2);
            month.setBackgroundResource(R.drawable.cash_all_bg2);
            type = 4;
            loadData();
        }
    }
}
