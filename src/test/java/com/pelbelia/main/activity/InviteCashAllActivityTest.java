package com.pelbelia.main.activity;

import android.widget.TextView;

import com.brivatro.livea.TestApp;
import com.pelbelia.main.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class InviteCashAllActivityTest {

    private static String values(InviteCashAllActivity activity) {
        StringBuilder sb = new StringBuilder();
        for (int id : new int[]{R.id.registerIncome, R.id.rechargeIncome, R.id.vipIncome, R.id.registerCount, R.id.firstChargeCount}) {
            sb.append(((TextView) activity.findViewById(id)).getText()).append(' ');
        }
        return sb.toString().trim();
    }

    @Test
    public void invitedUsersIncomeByPeriod() {
        String friend = TestApp.loginNewUser("10008");
        String uid = TestApp.loginNewUser("10001");
        TestApp.server().state().userById(friend).put("invite_uid", uid);
        long now = TestApp.server().state().now();
        CashRecordActivityTest.record(uid, friend, 1, 10, "20", now);
        CashRecordActivityTest.record(friend, "0", 1, 6, "500", now);
        CashRecordActivityTest.record(friend, "0", 1, 6, "100", now);
        InviteCashAllActivity activity = Robolectric.buildActivity(InviteCashAllActivity.class).setup().get();
        TestApp.waitFor("yesterday", () -> values(activity).equals("0.00 0.00 0.00 0 0"));
        activity.findViewById(R.id.today).performClick();
        TestApp.waitFor("today", () -> values(activity).equals("20.00 60.00 0.00 1 1"));
        activity.findViewById(R.id.last_day).performClick();
        TestApp.waitFor("yesterday again", () -> values(activity).equals("0.00 0.00 0.00 0 0"));
    }

    @Test
    public void noInvitedUsersShowsZeros() {
        TestApp.loginNewUser("10001");
        InviteCashAllActivity activity = Robolectric.buildActivity(InviteCashAllActivity.class).setup().get();
        TestApp.waitFor("zeros", () -> values(activity).equals("0.00 0.00 0.00"));
    }
}
