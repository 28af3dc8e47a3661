/*
 * Shows income totals by category for one of four periods chosen from a row of tabs. The type
 * field holds the selected period code, which starts at 1. onClick sets type, moves the visible
 * indicator to the chosen tab and calls loadData, which requests totals for that code and writes
 * them into twelve text views. main() binds every view before its first loadData call, because the
 * callback writes to them without null checks. Each tap sends a new request, and loadData captures
 * the period so that a late reply for an earlier tab is discarded.
 */
package com.pelbelia.main.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.pelbelia.common.activity.AbsActivity;
import com.pelbelia.common.http.CommonHttpUtil;
import com.pelbelia.common.http.HttpCallback;
import com.pelbelia.common.utils.ToastUtil;
import com.pelbelia.main.R;

public class CashRecordActivity extends AbsActivity implements View.OnClickListener {
    /**
     * Period code sent to getLiveIncome: 1 for last_day, 2 for today, 3 for week, 4 for month, as
     * set in onClick.
     */
    private int type = 1;
    private RelativeLayout lastDay;
    private RelativeLayout today;
    private RelativeLayout week;
    private RelativeLayout month;

    /**
     * Tab indicators; after any tap exactly one is VISIBLE, and the others are INVISIBLE rather
     * than GONE so the tab layout keeps its size.
     */
    private View lastDayIndex;
    private View todayIndex;
    private View weekIndex;
    private View monthIndex;

    private TextView userChargeIncome;
    private TextView guildMemberIncome;
    private TextView giftIncome;
    private TextView videoIncome;
    private TextView anchorIncome;
    private TextView inviteRankIncome;
    private TextView charmRankIncome;
    private TextView chatIncome;
    private TextView anchorAuthIncome;
    private TextView userFirstChargeIncome;
    private TextView promotionTaskIncome;
    private TextView videoTaskIncome;

    public static void forward(Context context) {
        context.startActivity(new Intent(context, CashRecordActivity.class));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_cash_record;
    }

    @Override
    protected void main() {
        lastDay = findViewById(R.id.last_day);
        today = findViewById(R.id.today);
        week = findViewById(R.id.week);
        month = findViewById(R.id.month);
        lastDay.setOnClickListener(this);
        today.setOnClickListener(this);
        week.setOnClickListener(this);
        month.setOnClickListener(this);
        lastDayIndex = findViewById(R.id.last_day_index);
        todayIndex = findViewById(R.id.today_index);
        weekIndex = findViewById(R.id.week_index);
        monthIndex = findViewById(R.id.month_index);

        userChargeIncome = findViewById(R.id.user_charge_income);
        giftIncome = findViewById(R.id.gift_income);
        videoIncome = findViewById(R.id.video_income);
        guildMemberIncome = findViewById(R.id.guild_member_income);
        anchorIncome = findViewById(R.id.anchor_income);
        charmRankIncome = findViewById(R.id.charm_rank_income);
        inviteRankIncome = findViewById(R.id.invite_rank_income);
        chatIncome = findViewById(R.id.chat_income);

        anchorAuthIncome = findViewById(R.id.anchor_auth_income);
        userFirstChargeIncome = findViewById(R.id.user_first_charge_income);
        promotionTaskIncome = findViewById(R.id.promotion_task_income);
        videoTaskIncome = findViewById(R.id.user_video_task_income);

        // The first load uses the initial type of 1.
        loadData();
    }

    /**
     * Fetches totals for the current type and fills all twelve income fields from the first info
     * entry. A reply for a period that is no longer selected is dropped.
     */
    public void loadData() {
        // For example, tap week (type 3) and then month (type 4) before the week reply returns:
        // the week callback sees period 3 != type 4 and returns without touching the views.
        final int period = type;
        CommonHttpUtil.getLiveIncome(type, new HttpCallback() {
            @Override
            public void onSuccess(int code, String msg, String[] info) {
                if (period != type) {
                    return;
                }
                // A body starting with "{" is read as the map of totals. Any other body, an empty
                // info or a failed call sets every field to 0.00, so a period with no data never
                // keeps the previous tab's numbers on screen; a failure also shows the server
                // message.
                if (code == 0 && info.length > 0 && info[0].toString().startsWith("{")) {
                    // Each field is read from info[0] by its numeric string key. A key missing
                    // from the map gives null, which the TextView shows as empty text rather than
                    // 0.00.
                    userChargeIncome.setText(JSONObject.parseObject(info[0]).getString("2"));
                    giftIncome.setText(JSONObject.parseObject(info[0]).getString("3"));
                    videoIncome.setText(JSONObject.parseObject(info[0]).getString("4"));
                    guildMemberIncome.setText(JSONObject.parseObject(info[0]).getString("9"));
                    anchorIncome.setText(JSONObject.parseObject(info[0]).getString("11"));
                    inviteRankIncome.setText(JSONObject.parseObject(info[0]).getString("22"));
                    charmRankIncome.setText(JSONObject.parseObject(info[0]).getString("23"));
                    chatIncome.setText(JSONObject.parseObject(info[0]).getString("24"));
                    anchorAuthIncome.setText(JSONObject.parseObject(info[0]).getString("25"));
                    userFirstChargeIncome.setText(JSONObject.parseObject(info[0]).getString("27"));
                    promotionTaskIncome.setText(JSONObject.parseObject(info[0]).getString("28"));
                    videoTaskIncome.setText(JSONObject.parseObject(info[0]).getString("29"));

                } else {
                    // The toast appears only on failure; a successful reply whose body is not an
                    // object just zeros the fields silently.
                    if (code != 0) {
                        ToastUtil.show(msg);
                    }
                    userChargeIncome.setText("0.00");
                    giftIncome.setText("0.00");
                    videoIncome.setText("0.00");
                    guildMemberIncome.setText("0.00");
                    anchorIncome.setText("0.00");
                    inviteRankIncome.setText("0.00");
                    charmRankIncome.setText("0.00");
                    chatIncome.setText("0.00");
                    anchorAuthIncome.setText("0.00");
                    userFirstChargeIncome.setText("0.00");
                    promotionTaskIncome.setText("0.00");
                    videoTaskIncome.setText("0.00");
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Each branch sets type before calling loadData, since loadData both sends that type and
        // captures it as the period to check against.
        if (id == R.id.last_day) {
            type = 1;
            lastDayIndex.setVisibility(View.VISIBLE);
            todayIndex.setVisibility(View.INVISIBLE);
            weekIndex.setVisibility(View.INVISIBLE);
            monthIndex.setVisibility(View.INVISIBLE);
            loadData();
        } else if (id == R.id.today) {
            type = 2;
            lastDayIndex.setVisibility(View.INVISIBLE);
            todayIndex.setVisibility(View.VISIBLE);
            weekIndex.setVisibility(View.INVISIBLE);
            monthIndex.setVisibility(View.INVISIBLE);
            loadData();
        } else if (id == R.id.week) {
            type = 3;
            lastDayIndex.setVisibility(View.INVISIBLE);
            todayIndex.setVisibility(View.INVISIBLE);
            weekIndex.setVisibility(View.VISIBLE);
            monthIndex.setVisibility(View.INVISIBLE);
            loadData();
        } else {
            type = 4;
            lastDayIndex.setVisibility(View.INVISIBLE);
            todayIndex.setVisibility(View.INVISIBLE);
            weekIndex.setVisibility(View.INVISIBLE);
            monthIndex.setVisibility(View.VISIBLE);
            loadData();
        }
    }
}
