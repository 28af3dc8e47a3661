/*
 * Tests the RouteUtil forward methods. Each test calls a route, starts the activity it should open
 * through the chat-room test helpers, drives its views, and then checks the server's recorded
 * state. cleanup runs after every test so that logins and activities do not carry over.
 */
package com.pelbelia.common.utils;

import static com.pelbelia.im.activity.ChatRoomActivityTest.loginIm;
import static com.pelbelia.im.activity.ChatRoomActivityTest.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.brivatro.livea.TestApp;
import com.pelbelia.common.CommonAppConfig;
import com.pelbelia.im.activity.ChatRoomActivityTest;
import com.pelbelia.main.R;
import com.pelbelia.main.activity.LoginActivity;
import com.pelbelia.main.activity.MyCoinActivity;
import com.pelbelia.main.activity.TeenagerActivity;
import com.pelbelia.main.activity.UserReportActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RouteUtilTest {

    @After
    public void destroy() {
        ChatRoomActivityTest.cleanup();
    }

    @Test
    public void loginInvalidShowsMessageClearsLoginAndOpensLogin() {
        TestApp.login("10001", "token10001");
        // The route must show its message as a toast, clear the stored uid to an empty string, and
        // open LoginActivity.
        RouteUtil.forwardLoginInvalid("登录信息已过期，请重新登录");
        assertEquals("登录信息已过期，请重新登录", TestApp.lastToast());
        assertEquals("", SpUtil.getInstance().getStringValue("uid"));
        TestApp.nextActivity(LoginActivity.class);
    }

    @Test
    public void myCoinShowsBalanceAndRechargeList() {
        // Logs in as user 10008 through the chat-room test helper, so the calls below act as that
        // user on the test server.
        loginIm("10008");
        RouteUtil.forwardMyCoin();
        MyCoinActivity act = start(MyCoinActivity.class);
        // The balance loads asynchronously, so the test waits until the coin view reads 200 before
        // checking the list.
        TestApp.waitFor("balance", () -> "200".equals(((TextView) act.findViewById(R.id.coin)).getText().toString()));
        String texts = TestApp.texts(act.findViewById(R.id.list));
        // TestApp.texts joins the list's texts, and the three recharge rows must appear together
        // in this order.
        assertTrue(texts, texts.contains("60金币    ￥6\n300金币    ￥30\n980金币    ￥98"));
        ChatRoomActivityTest.click(act.findViewById(R.id.list), "300金币");
        // Clicking a row creates a charge order, but the payment request fails here, which the
        // toast shows.
        TestApp.waitFor("unpaid", () -> "支付请求失败，请重试".equals(TestApp.lastToast()));
        JSONObject order = TestApp.server().state().find("charge_orders", "uid", "10008");
        // The order is kept with 300 coins and status 0, and the balance check below confirms that
        // an unpaid order adds no coins.
        assertEquals("300 0", order.getString("coin") + " " + order.getIntValue("status"));
        assertEquals("200", TestApp.server().state().userById("10008").getString("coin"));
    }

    @Test
    public void teenagerModeSwitchesOnTheServer() {
        loginIm("10008");
        RouteUtil.forwardTeenager();
        TeenagerActivity act = start(TeenagerActivity.class);
        TextView button = act.findViewById(R.id.btn_switch);
        // The label starts in the off state, which tells the user that teenager mode is not yet
        // on.
        assertEquals("开启青少年模式", button.getText().toString());
        button.performClick();
        // The switch is asynchronous, so the test waits for the local state to reach 1 before
        // reading the server's user record.
        TestApp.waitFor("opened", () -> CommonAppConfig.getInstance().getIsState() == 1);
        JSONObject user = TestApp.server().state().userById("10008");
        assertEquals(1, user.getIntValue("teenager"));
        assertEquals("关闭青少年模式", button.getText().toString());
        button.performClick();
        TestApp.waitFor("closed", () -> CommonAppConfig.getInstance().getIsState() == 0);
        // This rereads the user object fetched before the second click, so it relies on userById
        // returning the live server record that the switch updates.
        assertEquals(0, user.getIntValue("teenager"));
    }

    @Test
    public void reportNeedsAReasonAndIsRecorded() {
        loginIm("10008");
        RouteUtil.forwardUserReport("10005");
        UserReportActivity act = start(UserReportActivity.class);
        RadioGroup group = act.findViewById(R.id.group);
        // The report reasons arrive asynchronously as four radio buttons in the group.
        TestApp.waitFor("reasons", () -> group.getChildCount() == 4);
        act.findViewById(R.id.btn_submit).performClick();
        // Submitting with no reason selected only shows a toast and leaves the activity open.
        assertEquals("请选择举报原因", TestApp.lastToast());
        // Choosing the button at index 1 is expected to record classid 2 in the report below.
        group.getChildAt(1).performClick();
        ((EditText) act.findViewById(R.id.edit)).setText("发广告");
        act.findViewById(R.id.btn_submit).performClick();
        TestApp.waitFor("reported", act::isFinishing);
        // The newest report is the last entry in the server's reports list, which is why the test
        // reads index size minus one.
        JSONObject report = TestApp.server().state().list("reports").getJSONObject(TestApp.server().state().list("reports").size() - 1);
        assertEquals("10008 10005 2 发广告", report.getString("uid") + " " + report.getString("touid") + " "
                + report.getString("classid") + " " + report.getString("content"));
    }
}
