/*
 * Tests TaskCenterActivity's task lists and reward claims against the ApiServer. newUser and
 * record seed a logged-in user and their call or recharge records. tapRow, waitText and waitToast
 * drive the rows and read the results, while answer and claim call MainHttpUtil directly to check
 * server codes the UI cannot reach. The test object is subscribed to EventBus around each test, so
 * mEvents records every TaskCenterEvent type the screen posts. nextStarted reads the activities
 * started on the application.
 */
package com.pelbelia.main.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.brivatro.livea.TestApp;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.pelbelia.common.CommonAppConfig;
import com.pelbelia.common.bean.UserBean;
import com.pelbelia.common.http.HttpCallback;
import com.pelbelia.main.R;
import com.pelbelia.main.bean.TaskCenterBean;
import com.pelbelia.main.event.TaskCenterEvent;
import com.pelbelia.main.http.MainHttpUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import apiserver.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class TaskCenterActivityTest {

    /**
     * Event types in post order; it starts empty for each test, because JUnit creates a new
     * instance per test.
     */
    private final List<TaskCenterEvent.TaskType> mEvents = new ArrayList<>();

    /**
     * EventBus's default posting mode calls this on the posting thread, so an event is recorded
     * before post returns.
     */
    @Subscribe
    public void onEvent(TaskCenterEvent e) {
        mEvents.add(e.getType());
    }

    @Before
    public void setUp() {
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        // Unregistering stops this instance from receiving events posted in later tests.
        EventBus.getDefault().unregister(this);
    }

    /** A new signed-in user of this sex on the server, with no coins, votes or records. */
    public static JSONObject newUser(int sex) {
        ApiServer server = TestApp.useServer();
        JSONObject u = new JSONObject();
        String id = String.valueOf(server.state().nextId());
        u.put("id", id);
        u.put("token", "t" + id);
        u.put("user_nicename", "用户" + id);
        u.put("sex", sex);
        // Coins and votes start as the string "0", the way the tests later read them with
        // getString.
        u.put("coin", "0");
        u.put("votes", "0");
        synchronized (server.state()) {
            server.state().list("users").add(u);
        }
        TestApp.login(id, "t" + id);
        CommonAppConfig.getInstance().setUserBean(JSON.toJavaObject(u, UserBean.class));
        return u;
    }

    /** Adds a finished video call to the user ("call", minutes) or the user's recharge ("recharge", coins). */
    static void record(JSONObject u, String type, int value) {
        ApiServer server = TestApp.server();
        long now = server.state().now();
        synchronized (server.state()) {
            // A call record has uid 10001 as caller and the user as liveuid, and lasts value
            // minutes: for 20, starttime is now minus 1200 seconds and endtime is now. A recharge
            // is a coin record with action 6 and totalcoin set to value.
            server.state().list(type.equals("call") ? "call_records" : "coin_records").add(JSON.parseObject(type.equals("call")
                    ? "{\"uid\":\"10001\",\"liveuid\":\"" + u.getString("id") + "\",\"type\":1,\"starttime\":" + (now - value * 60) + ",\"endtime\":" + now + "}"
                    : "{\"uid\":\"" + u.getString("id") + "\",\"touid\":\"0\",\"type\":1,\"action\":6,\"totalcoin\":\"" + value + "\",\"addtime\":" + now + "}"));
        }
    }

    static String waitText(View view, String text) {
        // Returns the full text after the wait, so callers can compare it exactly.
        TestApp.waitFor(text, () -> TestApp.texts(view).contains(text));
        return TestApp.texts(view);
    }

    static void waitToast(String text) {
        TestApp.waitFor("toast " + text, () -> text.equals(TestApp.lastToast()));
    }

    private static TaskCenterActivity open() {
        // Each call builds and sets up a new activity instance.
        return Robolectric.buildActivity(TaskCenterActivity.class).setup().get();
    }

    /** Taps the button of the row whose text contains text. */
    private static void tapRow(Activity a, String text) {
        RecyclerView list = a.findViewById(R.id.taskList);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (TestApp.texts(list.getChildAt(i)).contains(text)) {
                list.getChildAt(i).findViewById(R.id.btn).performClick();
                return;
            }
        }
        // Only laid-out children are searched, so a row that is not bound to a view counts as
        // missing.
        throw new AssertionError("no row " + text);
    }

    private static String nextStarted() {
        // Consumes the next started intent, so successive calls return later starts; returns null
        // when none is left.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return intent == null ? null : intent.getComponent().getClassName();
    }

    /** Makes a call and waits for its answer, "code msg". */
    static String answer(Consumer<HttpCallback> call) {
        // A one-element array lets the anonymous callback hand the answer back to the caller.
        String[] out = new String[1];
        call.accept(new HttpCallback() {
            @Override
            public void onSuccess(int code, String msg, String[] info) {
                out[0] = code + " " + msg;
            }
        });
        TestApp.waitFor("answer", () -> out[0] != null);
        return out[0];
    }

    private static String claim(String type, String id) {
        return answer(cb -> MainHttpUtil.receiveTaskReward(type, id, cb));
    }

    @Test
    public void videoTaskRewardIsPaidOnce() {
        JSONObject u = newUser(2);
        // 20 plus 15 is 35 minutes: past the 10- and 30-minute tiers but short of 60, hence two
        // claim rows and one to-do row.
        record(u, "call", 20);
        record(u, "call", 15);
        TaskCenterActivity a = open();
        View list = a.findViewById(R.id.taskList);
        String texts = waitText(list, "累计视频通话60分钟");
        assertEquals("累计视频通话10分钟\n金币+20\n领取\n累计视频通话30分钟\n金币+60\n领取\n累计视频通话60分钟\n金币+150\n去完成\n", texts);
        // The header count reads 0, and its label is 我的钻石 for this sex-2 user.
        assertEquals("0", ((TextView) a.findViewById(R.id.myCoin)).getText().toString());
        assertEquals("我的钻石", ((TextView) a.findViewById(R.id.tvZ)).getText().toString());
        tapRow(a, "30分钟");
        waitToast("领取成功，获得60钻石");
        assertTrue(TestApp.texts(list).contains("金币+60\n已领取"));
        // The reward lands in votes as 60.
        assertEquals("60", u.getString("votes"));
        ExpendActivityTest.shows("任务奖励", "+60");
        // Direct claims: the already claimed tier gives 1003, the unmet 60-minute tier gives 1002,
        // and an unknown type gives 1001; votes stay at 60.
        assertEquals("1003 奖励已领取", claim("video_call", "2"));
        assertEquals("1002 任务未完成", claim("video_call", "3"));
        assertEquals("1001 任务不存在", claim("other", "2"));
        assertEquals("60", u.getString("votes"));
        // A new activity must load the claimed state back from the server.
        a = open();
        waitText(a.findViewById(R.id.taskList), "金币+60\n已领取");
        tapRow(a, "60分钟");
        assertEquals("请进行视频通话", TestApp.lastToast());
        // The unmet task posts VIDEO_CALL on EventBus, which onEvent records.
        assertEquals(TaskCenterEvent.TaskType.VIDEO_CALL, mEvents.get(0));
    }

    @Test
    public void promotionTasksRouteAndFamilyOwnerSeesGuildTasks() {
        JSONObject u = newUser(1);
        record(u, "recharge", 100);
        TaskCenterActivity a = open();
        // For a sex-1 user, the first tab button is hidden and the second tab's indicator shows.
        assertEquals(View.GONE, a.findViewById(R.id.btnTab1).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.tab2Index).getVisibility());
        View list = a.findViewById(R.id.taskList);
        String texts = waitText(list, "提现");
        // With no family, the guild task is absent.
        assertFalse(texts.contains("公会"));
        assertTrue(texts.contains("邀请1位好友注册\n金币+50\n去完成\n累计充值100金币\n金币+30\n领取\n"));
        tapRow(a, "邀请1位");
        assertEquals("请邀请好友注册完成任务", TestApp.lastToast());
        tapRow(a, "累计充值");
        waitToast("领取成功，获得30金币");
        // The recharge reward goes to coin: 30.
        assertEquals("30", u.getString("coin"));
        tapRow(a, "累计充值");
        // A second tap on the claimed row raises no new toast; the last toast is still the earlier
        // success.
        assertEquals("领取成功，获得30金币", TestApp.lastToast());
        tapRow(a, "提现");
        assertEquals("请前往我的收益页面进行提现", TestApp.lastToast());
        // Withdraw starts MyProfitActivity and finishes the task screen.
        assertEquals("com.pelbelia.main.activity.MyProfitActivity", nextStarted());
        assertTrue(a.isFinishing());

        // A family whose uid is this user makes them an owner; the finally block removes it so
        // later tests do not see it.
        JSONObject family = new JSONObject();
        family.put("id", "f" + u.getString("id"));
        family.put("uid", u.getString("id"));
        TestApp.server().state().list("families").add(family);
        try {
            a = open();
            waitText(a.findViewById(R.id.taskList), "公会长专属");
            tapRow(a, "公会长专属");
            assertEquals("请前往公会页面查看收益", TestApp.lastToast());
            assertEquals("com.pelbelia.main.activity.MyFamilyActivity", nextStarted());
            // A new user who is only a member, via familyid, is now logged in and must not see the
            // guild task.
            newUser(1).put("familyid", family.getString("id"));
            a = open();
            assertFalse(waitText(a.findViewById(R.id.taskList), "提现").contains("公会"));
        } finally {
            TestApp.server().state().list("families").remove(family);
        }
    }

    @Test
    public void tabsSwitchLists() {
        newUser(2);
        TaskCenterActivity a = open();
        View list = a.findViewById(R.id.taskList);
        waitText(list, "累计视频通话");
        a.findViewById(R.id.btnTab2).performClick();
        waitText(list, "邀请1位好友注册");
        assertFalse(TestApp.texts(list).contains("累计视频通话10分钟"));
        assertEquals(View.GONE, a.findViewById(R.id.tab1Index).getVisibility());
        // The selected tab's text is expected in 0xff333333.
        assertEquals(0xff333333, ((TextView) a.findViewById(R.id.tab2Tv)).getCurrentTextColor());
        a.findViewById(R.id.btnTab1).performClick();
        waitText(list, "累计视频通话10分钟");
        assertEquals(View.VISIBLE, a.findViewById(R.id.tab1Index).getVisibility());
    }

    @Test
    public void itemClickRoutesById() {
        JSONObject u = newUser(0);
        TaskCenterActivity a = open();
        // An empty id must route nowhere and must not throw.
        a.onItemClick(new TaskCenterBean("", 0), 0);
        a.onItemClick(new TaskCenterBean("user_auth", 0), 0);
        assertEquals("com.pelbelia.main.activity.AuthActivity", nextStarted());
        a.onItemClick(new TaskCenterBean("update_info", 0), 0);
        EditProfileActivity edit = TestApp.nextActivity(EditProfileActivity.class);
        // The editor receives sex 2 in its intent even though this user's sex is 0.
        assertEquals(2, edit.getIntent().getIntExtra("sex", 0));
        a.onItemClick(new TaskCenterBean("publish_dynamic", 0), 0);
        assertEquals("com.pelbelia.dynamic.activity.DynamicPublishActivity", nextStarted());
        // Camera and audio are granted, so open_live is not held up by a permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        a.onItemClick(new TaskCenterBean("open_live", 0), 0);
        assertFalse(a.isFinishing());
        // Only one OPEN_LIVE event is expected across both open_live clicks.
        a.onItemClick(new TaskCenterBean("open_live", 1), 0);
        for (String id : new String[]{"send_privatemsg", "like_dynamic", "voice_call", "video_call"}) {
            // Each id runs on a fresh activity, and each must post its event exactly once, in this
            // order.
            open().onItemClick(new TaskCenterBean(id, 0), 0);
        }
        assertEquals("[OPEN_LIVE, PRIVATE_MSG, LIKE_DYNAMIC, VOICE_CALL, VIDEO_CALL]", mEvents.toString());

        ((android.widget.EditText) edit.findViewById(R.id.edit_name)).setText("新名字");
        // Saving must change the server's nickname, keep sex 2 there, and update the local bean.
        edit.findViewById(R.id.btn_done).performClick();
        waitToast("设置成功");
        assertTrue(edit.isFinishing());
        assertEquals("新名字", u.getString("user_nicename"));
        assertEquals(2, u.getIntValue("sex"));
        assertEquals("新名字", CommonAppConfig.getInstance().getUserBean().user_nicename);
    }

    @Test
    public void dailyTaskRowsRouteAndEachRewardIsPaidOnce() {
        JSONObject u = newUser(2);
        TaskCenterActivity a = open();
        RecyclerView daily = a.findViewById(R.id.dailyTaskList);
        // The daily rows in order: sign-in 10, post 20, voice 20, video 30, all still to do.
        assertEquals("每日签到\n+10金币\n去完成\n发布动态\n+20金币\n去完成\n语音通话\n+20金币\n去完成\n视频通话\n+30金币\n去完成\n",
                waitText(daily, "视频通话"));
        daily.getChildAt(1).performClick();
        assertEquals("com.pelbelia.dynamic.activity.DynamicPublishActivity", nextStarted());
        ViewGroup root = a.findViewById(R.id.root);
        daily.getChildAt(0).performClick();
        // The sign-in view is added to root as a second child.
        TestApp.waitFor("bonus view", () -> root.getChildCount() == 2);
        root.getChildAt(1).findViewById(R.id.btn_sign).performClick();
        waitToast("签到成功，获得10金币");
        waitText(daily, "每日签到\n+10金币\n领取");
        // After signing in, the row becomes claimable, and claiming it pays another 10.
        daily.getChildAt(0).performClick();
        waitToast("领取成功，获得10金币");
        waitText(daily, "每日签到\n+10金币\n已领取");
        assertEquals("1003 奖励已领取", claim("daily_task", "daily_signin"));
        assertEquals("1002 任务未完成", claim("daily_task", "video_call"));
        // Once both rewards are taken, tapping the row adds no bonus view; coin is 10 for signing
        // plus 10 for the task, which is 20.
        daily.getChildAt(0).performClick();
        answer(MainHttpUtil::requestBonus);
        assertEquals(1, root.getChildCount());
        assertEquals("20", u.getString("coin"));

        // A call record with only starttime, no endtime, is enough for the daily video task to
        // become claimable on a fresh screen.
        JSONObject call = new JSONObject();
        call.put("uid", u.getString("id"));
        call.put("type", 1);
        call.put("starttime", System.currentTimeMillis() / 1000);
        TestApp.server().state().list("call_records").add(call);
        waitText(open().findViewById(R.id.dailyTaskList), "视频通话\n+30金币\n领取");
    }

    @Test
    public void dailySignInPaysOnce() {
        JSONObject u = newUser(2);
        TaskCenterActivity a = open();
        ViewGroup root = a.findViewById(R.id.root);
        a.onItemClick(new TaskCenterBean("daily_signin", 0), 0);
        TestApp.waitFor("bonus view", () -> root.getChildCount() == 2);
        String texts = TestApp.texts(root.getChildAt(1));
        // Shows a streak of 0 days, day rewards starting at 10 and 20, and 100 on day 7.
        assertTrue(texts, texts.startsWith("每日签到\n已连续签到0天\n第1天\n+10\n第2天\n+20\n"));
        assertTrue(texts.endsWith("第7天\n+100\n立即签到\n"));
        // Back closes only the bonus view and not the activity.
        a.onBackPressed();
        assertEquals(1, root.getChildCount());
        assertFalse(a.isFinishing());

        a.onItemClick(new TaskCenterBean("daily_signin", 0), 0);
        TestApp.waitFor("bonus view", () -> root.getChildCount() == 2);
        root.getChildAt(1).findViewById(R.id.btn_sign).performClick();
        waitToast("签到成功，获得10金币");
        assertEquals(1, root.getChildCount());
        assertEquals("10", u.getString("coin"));
        ExpendActivityTest.shows("系统赠送", "+10");
        // A second getBonus on the same day gives 1002.
        assertEquals("1002 今天已签到", answer(MainHttpUtil::getBonus));
        a.onItemClick(new TaskCenterBean("daily_signin", 0), 0);
        // With today signed, asking again shows no bonus view.
        answer(MainHttpUtil::requestBonus);
        assertEquals(1, root.getChildCount());

        JSONObject sign = TestApp.server().state().root().getJSONObject("signins").getJSONObject(u.getString("id"));
        // Setting the last sign-in to yesterday with count 2 makes today the third consecutive
        // day. That day pays 30, which takes coin from 10 to 40.
        sign.put("last", LocalDate.now().minusDays(1).toString());
        sign.put("count", 2);
        a.onItemClick(new TaskCenterBean("daily_signin", 0), 0);
        TestApp.waitFor("bonus view", () -> root.getChildCount() == 2);
        assertTrue(TestApp.texts(root).contains("已连续签到2天"));
        root.getChildAt(1).findViewById(R.id.btn_sign).performClick();
        waitToast("签到成功，获得30金币");
        assertEquals("40", u.getString("coin"));
        // bonus_switch 0 turns sign-in off; the finally block restores 1 for later tests.
        TestApp.server().state().root().getJSONObject("config").put("bonus_switch", 0);
        try {
            // last is cleared so that the switch is the only reason left to refuse.
            sign.put("last", "");
            a.onItemClick(new TaskCenterBean("daily_signin", 0), 0);
            answer(MainHttpUtil::requestBonus);
            assertEquals(1, root.getChildCount());
            assertEquals("1001 签到未开启", answer(MainHttpUtil::getBonus));
        } finally {
            TestApp.server().state().root().getJSONObject("config").put("bonus_switch", 1);
        }
    }

    @Test
    public void secondTabKeepsItsListOnReturn() {
        newUser(2);
        ActivityController<TaskCenterActivity> c = Robolectric.buildActivity(TaskCenterActivity.class).setup();
        RecyclerView list = c.get().findViewById(R.id.taskList);
        waitText(list, "累计视频通话");
        c.get().findViewById(R.id.btnTab2).performClick();
        waitText(list, "邀请1位好友注册");
        List<?> shown = ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData();
        // After the lifecycle round trip the list is reloaded, giving a new data list object, and
        // it must still show the second tab's tasks.
        c.pause().stop().restart().start().resume();
        TestApp.waitFor("reloaded", () -> ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData() != shown);
        assertFalse(waitText(list, "邀请1位好友注册").contains("累计视频通话10分钟"));
    }
}
