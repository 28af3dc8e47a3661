/*
 * Checks the income breakdown page reached from my-profit. It seeds coin records in the fake
 * server and compares the twelve income fields for the chosen period, starting on the default
 * period and switching through the period tabs. A refused statistics call must show its message
 * and leave all fields at 0.00.
 */
package com.pelbelia.main.activity;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.brivatro.livea.TestApp;
import com.pelbelia.main.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

import apiserver.Handler;
import apiserver.Reply;
import apiserver.State;

@RunWith(RobolectricTestRunner.class)
public class CashRecordActivityTest {

    /**
     * The order of these ids fixes the order of the twelve values in every expected string.
     */
    private static final int[] FIELDS = {R.id.user_charge_income, R.id.gift_income, R.id.video_income, R.id.guild_member_income,
            R.id.anchor_income, R.id.invite_rank_income, R.id.charm_rank_income, R.id.chat_income, R.id.anchor_auth_income,
            R.id.user_first_charge_income, R.id.promotion_task_income, R.id.user_video_task_income};

    /**
     * Appends one coin record while holding the state's lock, so it cannot interleave with other
     * code synchronising on the same state.
     */
    static void record(String uid, String touid, int type, int action, String coin, long addtime) {
        State state = TestApp.server().state();
        synchronized (state) {
            JSONObject r = new JSONObject();
            r.put("uid", uid);
            r.put("touid", touid);
            r.put("type", type);
            r.put("action", action);
            r.put("totalcoin", coin);
            r.put("addtime", addtime);
            state.list("coin_records").add(r);
        }
    }

    /**
     * Joins the twelve field texts with single spaces and trims the trailing space.
     */
    private static String values(CashRecordActivity activity) {
        StringBuilder sb = new StringBuilder();
        for (int id : FIELDS) {
            sb.append(((TextView) activity.findViewById(id)).getText()).append(' ');
        }
        return sb.toString().trim();
    }

    @Test
    public void profitPageOpensIncomeBySourceAndPeriodTabsReload() {
        String uid = TestApp.loginNewUser("10004");
        long now = TestApp.server().state().now();
        // Yesterday type 1 action 1 of 12, today type 1 action 2 of 30 and a type 0 record of 99.
        // The expected strings show 12 under video, 30 under gift and 99 nowhere.
        record(uid, "10001", 1, 1, "12", now - 86400);
        record(uid, "10001", 1, 2, "30", now);
        record(uid, "10001", 0, 2, "99", now);
        MyProfitActivity profit = Robolectric.buildActivity(MyProfitActivity.class).setup().get();
        TestApp.waitFor("votes", () -> "3200".equals(((TextView) profit.findViewById(R.id.votes)).getText().toString()));
        profit.findViewById(R.id.btn_cash_record).performClick();
        CashRecordActivity activity = TestApp.nextActivity(CashRecordActivity.class);
        // The page first shows yesterday without a tab tap, so only the 12.00 video income
        // appears.
        TestApp.waitFor("yesterday", () -> values(activity).equals("0.00 0.00 12.00 0.00 0.00 0.00 0.00 0.00 0.00 0.00 0.00 0.00"));
        activity.findViewById(R.id.today).performClick();
        TestApp.waitFor("today", () -> values(activity).equals("0.00 30.00 0.00 0.00 0.00 0.00 0.00 0.00 0.00 0.00 0.00 0.00"));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.today_index).getVisibility());
        // Only the selected tab's index marker is visible.
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.last_day_index).getVisibility());
    }

    @Test
    public void noIncomeShowsZeros() {
        TestApp.loginNewUser("10004");
        CashRecordActivity activity = Robolectric.buildActivity(CashRecordActivity.class).setup().get();
        activity.findViewById(R.id.month).performClick();
        TestApp.waitFor("zeros", () -> values(activity).equals("0.00 0.00 0.00 0.00 0.00 0.00 0.00 0.00 0.00 0.00 0.00 0.00"));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.month_index).getVisibility());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void aRefusedPeriodShowsZerosAndTheMessage() throws Exception {
        TestApp.loginNewUser("10004");
        // Swaps the server's getLiveIncome handler through reflection for one that fails with code
        // 1. The finally block restores the real handler so later tests are unaffected.
        Map<String, Handler> handlers = (Map<String, Handler>) UserHomeNewActivityTest.field(TestApp.server(), "mHandlers");
        Handler real = handlers.put("User.getLiveIncome", req -> Reply.fail(1, "统计暂不可用"));
        try {
            CashRecordActivity activity = Robolectric.buildActivity(CashRecordActivity.class).setup().get();
            TestApp.waitFor("message", () -> "统计暂不可用".equals(TestApp.lastToast()));
            // After the refusal every field still reads 0.00.
            assertEquals("0.00 0.00 0.00 0.00 0.00 0.00 0.00 0.00 0.00 0.00 0.00 0.00", values(activity));
        } finally {
            handlers.put("User.getLiveIncome", real);
        }
    }
}
