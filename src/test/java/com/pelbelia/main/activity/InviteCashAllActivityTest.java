/*
 * Checks the invite-income summary, read as six TextViews joined by spaces. It covers yesterday
 * and today after an invited friend recharges twice, and a user with no invitees.
 */
package com.pelbelia.main.activity;

import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.brivatro.livea.TestApp;
import com.pelbelia.main.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class InviteCashAllActivityTest {

    /**
     * Joins, in this order, register income, recharge income, first-charge income, vip income,
     * register count and first-charge count.
     */
    private static String values(InviteCashAllActivity activity) {
        StringBuilder sb = new StringBuilder();
        for (int id : new int[]{R.id.registerIncome, R.id.rechargeIncome, R.id.firstChargeIncome, R.id.vipIncome, R.id.registerCount, R.id.firstChargeCount}) {
            sb.append(((TextView) activity.findViewById(id)).getText()).append(' ');
        }
        // trim drops the trailing space, and also any spaces left by empty fields at the end.
        return sb.toString().trim();
    }

    @Test
    public void invitedUsersIncomeByPeriod() {
        JSONObject me = MyInviteUserActivityTest.register("");
        // The friend registers with my invite code, which makes me the inviter.
        JSONObject friend = MyInviteUserActivityTest.register(me.getString("invite_code"));
        long now = TestApp.server().state().now();
        MyInviteUserActivityTest.recharge(friend, 500, now);
        MyInviteUserActivityTest.recharge(friend, 100, now);
        TestApp.login(me.getString("id"), me.getString("token"));
        InviteCashAllActivity activity = Robolectric.buildActivity(InviteCashAllActivity.class).setup().get();
        TestApp.waitFor("yesterday", () -> values(activity).equals("0.00 0.00 0.00 0.00 0 0"));
        activity.findViewById(R.id.today).performClick();
        // Recharges of 500 and 100 today give 60.00 recharge income, a tenth of the 600 total, and
        // 50.00 first-charge income, a tenth of the first 500, along with one registration and one
        // first charge.
        TestApp.waitFor("today", () -> values(activity).equals("0.00 60.00 50.00 0.00 1 1"));
        activity.findViewById(R.id.last_day).performClick();
        TestApp.waitFor("yesterday again", () -> values(activity).equals("0.00 0.00 0.00 0.00 0 0"));
    }

    @Test
    public void noInvitedUsersShowsZeros() {
        TestApp.loginNewUser("10001");
        InviteCashAllActivity activity = Robolectric.buildActivity(InviteCashAllActivity.class).setup().get();
        // Only four values appear: with both count fields empty, the joined text "0.00 0.00 0.00
        // 0.00  " trims to this string.
        TestApp.waitFor("zeros", () -> values(activity).equals("0.00 0.00 0.00 0.00"));
    }
}
