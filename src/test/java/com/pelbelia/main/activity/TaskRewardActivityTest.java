/*
 * Checks the task reward screen against the test server's reward tasks. Helpers from
 * TaskCenterActivityTest set up users and their records and wait for text or toasts. open()
 * launches the screen from a throwaway host activity, and tapRow() presses a row's action button.
 * The first test claims through the list and also through direct HTTP calls, so it can check that
 * the screen and the server agree. The second test points the shared host at an address nothing
 * listens on, then puts the host back.
 */
package com.pelbelia.main.activity;

import static com.pelbelia.main.activity.TaskCenterActivityTest.answer;
import static com.pelbelia.main.activity.TaskCenterActivityTest.newUser;
import static com.pelbelia.main.activity.TaskCenterActivityTest.record;
import static com.pelbelia.main.activity.TaskCenterActivityTest.waitText;
import static com.pelbelia.main.activity.TaskCenterActivityTest.waitToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.brivatro.livea.TestApp;
import com.pelbelia.common.CommonAppConfig;
import com.pelbelia.common.http.HttpClient;
import com.pelbelia.main.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.Robolectric;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class TaskRewardActivityTest {

    /**
     * Starts the screen through its own forward() from a Robolectric host activity, then takes the
     * started activity from TestApp's queue.
     */
    private static TaskRewardActivity open() {
        TaskRewardActivity.forward(Robolectric.buildActivity(Activity.class).setup().get());
        return TestApp.nextActivity(TaskRewardActivity.class);
    }

    /**
     * Only rows currently attached to the RecyclerView are searched. The first row whose text
     * contains the given text is used, so a prefix such as "邀请3位" is enough to pick a row.
     */
    private static void tapRow(Activity a, String text) {
        RecyclerView list = a.findViewById(R.id.recycler_view);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (TestApp.texts(list.getChildAt(i)).contains(text)) {
                list.getChildAt(i).findViewById(R.id.btn_action).performClick();
                return;
            }
        }
        // Reached when no attached row matches, so a missing or scrolled-off row fails the test
        // here rather than clicking nothing.
        throw new AssertionError("no row " + text);
    }

    /** A user invited by inviter, with a first recharge when recharged. */
    private static void invitee(JSONObject inviter, boolean recharged) {
        JSONObject u = newUser(1);
        u.put("invite_uid", inviter.getString("id"));
        if (recharged) {
            record(u, "recharge", 60);
        }
        // Whatever session newUser left, the helper ends logged in as the inviter, so later
        // requests count this invitee for the inviter.
        TestApp.login(inviter.getString("id"), inviter.getString("token"));
    }

    @Test
    public void finishedRewardIsClaimedOnceAndBalanceShowsIt() {
        JSONObject u = newUser(1);
        // One recharged invitee and one plain invitee give one first recharge and two
        // registrations. That meets only the 1-friend goal in each group, so exactly two rows read
        // "领取".
        invitee(u, true);
        invitee(u, false);
        TaskRewardActivity a = open();
        String texts = waitText(a.findViewById(R.id.recycler_view), "邀请5位好友注册");
        assertEquals("邀请好友首充奖励\n说明：好友通过你的邀请码注册并完成首次充值后可领取\n邀请1位好友完成首充\n+100金币\n领取\n"
                + "邀请3位好友完成首充\n+400金币\n去完成\n邀请好友注册奖励\n邀请1位好友注册\n+20金币\n领取\n邀请5位好友注册\n+120金币\n去完成\n", texts);
        assertEquals("0", ((TextView) a.findViewById(R.id.tv_balance)).getText().toString());
        tapRow(a, "邀请1位好友完成首充");
        waitToast("领取奖励成功: +100金币");
        // The claim reply arrives asynchronously, so the test polls until the row's button text
        // changes.
        TestApp.waitFor("claimed", () -> TestApp.texts(a.findViewById(R.id.recycler_view)).contains("+100金币\n已领取"));
        assertEquals("100", u.getString("coin"));
        // This is an unfinished task, so it is refused locally with a hint toast and no server
        // claim.
        tapRow(a, "邀请3位");
        assertEquals("请邀请好友注册并完成首次充值", TestApp.lastToast());

        // A fresh screen must load its balance and claimed state from the server rather than reuse
        // the first screen's list.
        TaskRewardActivity b = open();
        waitText(b.findViewById(R.id.tv_balance), "100");
        assertTrue(TestApp.texts(b.findViewById(R.id.recycler_view)).contains("+100金币\n已领取"));
        // Direct server calls check the error codes: task 101 is already claimed and task 102 is
        // unfinished. Neither call changes the coin balance.
        assertEquals("1003 奖励已领取", answer(cb -> HttpClient.getInstance().get("User.receiveTaskRewardNew", "t")
                .params("uid", u.getString("id")).params("token", u.getString("token")).params("taskId", "101").execute(cb)));
        assertEquals("1002 任务未完成", answer(cb -> HttpClient.getInstance().get("User.receiveTaskRewardNew", "t")
                .params("uid", u.getString("id")).params("token", u.getString("token")).params("taskId", "102").execute(cb)));
        assertEquals("100", u.getString("coin"));

        // Claims task 201 behind the screen's back, so b still offers "领取". Tapping it then gets
        // the server's "already claimed" refusal, and the row stays unclaimed, while coins are 100
        // + 20 = 120.
        answer(cb -> HttpClient.getInstance().get("User.receiveTaskRewardNew", "t")
                .params("uid", u.getString("id")).params("token", u.getString("token")).params("taskId", "201").execute(cb));
        tapRow(b, "邀请1位好友注册");
        waitToast("领取失败: 奖励已领取");
        assertFalse(TestApp.texts(b.findViewById(R.id.recycler_view)).contains("+20金币\n已领取"));
        assertEquals("120", u.getString("coin"));
        b.findViewById(R.id.btn_back).performClick();
        assertTrue(b.isFinishing());
    }

    @Test
    public void loadErrorsToast() {
        newUser(1);
        String host = CommonAppConfig.HOST;
        // Port 1 on loopback has no listener, so the load fails with a network error. The finally
        // block restores the static host so later tests in the same process reach the server
        // again.
        CommonAppConfig.setHost("http://127.0.0.1:1/");
        try {
            open();
            waitToast("网络错误");
        } finally {
            CommonAppConfig.setHost(host);
        }
    }
}
