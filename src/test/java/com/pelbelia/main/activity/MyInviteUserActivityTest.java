/*
 * Tests the invited-users list of MyInviteUserActivity against the ApiServer. register() creates
 * users through the app's real SMS login flow, optionally passing another user's invite code, and
 * recharge() adds coin records. open() logs a user in and starts the screen from a bare host
 * activity. The tests check row contents and the click into UserHomeNewActivity, paging of 20 rows
 * with refresh and load-more, and that a refused load-more still ends.
 */
package com.pelbelia.main.activity;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.brivatro.livea.TestApp;
import com.pelbelia.common.CommonAppConfig;
import com.pelbelia.common.bean.UserBean;
import com.pelbelia.common.http.HttpCallback;
import com.pelbelia.main.R;
import com.pelbelia.main.adapter.MyInviteUserAdapter;
import com.pelbelia.main.http.MainHttpUtil;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.atomic.AtomicInteger;

import apiserver.ApiServer;
import apiserver.Handler;
import apiserver.Reply;

@RunWith(RobolectricTestRunner.class)
public class MyInviteUserActivityTest {

    /**
     * Set in setUp from TestApp.useServer before each test.
     */
    private ApiServer mServer;

    /** Registers a new phone through the app's SMS login with the invite code ("" for none); the server's record of it. */
    public static JSONObject register(String inviteCode) {
        ApiServer server = TestApp.useServer();
        // 139 followed by 8 digits from 10000000 to 99999999 gives an 11-digit number; it is
        // random, so repeated calls register different phones.
        String phone = "139" + (10000000 + new Random().nextInt(90000000));
        // -1 means no answer yet. Each slot receives the code of one request, so waiting for 0
        // means that request succeeded.
        int[] codes = {-1, -1};
        MainHttpUtil.getLoginCodeV2(phone, "86", null, callback(codes, 0));
        TestApp.waitFor("SMS code", () -> codes[0] == 0);
        // The code is read from the server's record of sent SMS codes, the way a user would read
        // the message.
        MainHttpUtil.loginV2(phone, server.state().smsCodes().get(phone), "86", inviteCode, callback(codes, 1));
        TestApp.waitFor("login", () -> codes[1] == 0);
        return server.state().userByMobile(phone);
    }

    /** Adds the user's recharge of coins (a coin record of action 6) to the server's data. */
    public static void recharge(JSONObject user, int coin, long time) {
        // Fields: touid "0", type 1, action 6, totalcoin as a string, and addtime in epoch
        // seconds.
        TestApp.server().state().list("coin_records").add(JSON.parseObject(String.format(
                "{\"uid\":\"%s\",\"touid\":\"0\",\"type\":1,\"action\":6,\"totalcoin\":\"%d\",\"addtime\":%d}", user.getString("id"), coin, time)));
    }

    private static HttpCallback callback(int[] codes, int i) {
        // Only onSuccess is overridden; if it never runs, the slot stays -1 and the wait above
        // keeps going.
        return new HttpCallback() {
            @Override
            public void onSuccess(int code, String msg, String[] info) {
                codes[i] = code;
            }
        };
    }

    @Before
    public void setUp() {
        mServer = TestApp.useServer();
        // Clears any login left by earlier tests, so register starts logged out.
        CommonAppConfig.getInstance().clearLoginInfo();
    }

    private MyInviteUserActivity open(JSONObject me) {
        TestApp.login(me.getString("id"), me.getString("token"));
        CommonAppConfig.getInstance().setUserBean(JSON.toJavaObject(me, UserBean.class));
        // forward needs an activity to start from, so a bare one is built and set up.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        MyInviteUserActivity.forward(host);
        return TestApp.nextActivity(MyInviteUserActivity.class);
    }

    private static MyInviteUserAdapter adapter(Activity a) {
        return (MyInviteUserAdapter) ((RecyclerView) a.findViewById(R.id.recyclerView)).getAdapter();
    }

    @Test
    public void invitedUserWhoLoggedInWithTheCodeIsListed() {
        JSONObject me = register("");
        // The friend registers with my invite code. The third user below has no code and must not
        // appear, so the list holds exactly one row.
        JSONObject friend = register(me.getString("invite_code"));
        friend.put("user_nicename", "小林");
        friend.put("sex", 2);
        friend.put("age", 22);
        friend.put("coin", "35");
        recharge(friend, 300, mServer.state().now());
        register("");
        MyInviteUserActivity a = open(me);
        TestApp.waitFor("rows", () -> adapter(a).getData().size() == 1);
        RecyclerView list = a.findViewById(R.id.recyclerView);
        TestApp.waitFor("row view", () -> list.getChildCount() == 1);
        String texts = TestApp.texts(list);
        String day = new SimpleDateFormat("yyyy-MM-dd").format(new Date(friend.getLongValue("create_time") * 1000));
        // Row lines in order: name, age, the sex text expected for sex 2, and the registration day
        // from create_time (seconds, hence ×1000). Then come the contribution, the total recharge
        // of 300 and the balance of 35, each with two decimals.
        assertEquals("小林\n22\n未知\n" + day + "\n贡献值: 80.00\n总充值: 300.00\n余额: 35.00\n", texts);
        // The friend has no avatar, so the row shows the server's default avatar file under its
        // base URL.
        assertEquals(mServer.getBaseUrl() + "files/avatar_default.png", adapter(a).getData().get(0).getAvatar());
        list.getChildAt(0).performClick();
        UserHomeNewActivity home = TestApp.nextActivity(UserHomeNewActivity.class);
        assertEquals(friend.getString("id"), home.getIntent().getStringExtra("toUid"));
        TestApp.waitFor("online", () -> TestApp.texts(home.findViewById(R.id.container)).contains("在线"));
    }

    @Test
    public void refreshAndLoadMorePages() {
        JSONObject me = register("");
        // 21 invitees are added straight to users with invite_uid, one more than the 20 rows of
        // the first page.
        for (int i = 0; i < 21; i++) {
            JSONObject u = JSON.parseObject("{\"id\":\"" + mServer.state().nextId() + "\",\"sex\":1}");
            u.put("invite_uid", me.getString("id"));
            mServer.state().list("users").add(u);
        }
        MyInviteUserActivity a = open(me);
        TestApp.waitFor("first page", () -> adapter(a).getData().size() == 20);
        SmartRefreshLayout refresh = a.findViewById(R.id.smartRefreshLayout);
        refresh.autoLoadMore();
        TestApp.waitFor("second page", () -> adapter(a).getData().size() == 21 && refresh.getState() == RefreshState.None);
        refresh.autoLoadMore();
        // Once the list is exhausted, autoLoadMore returns false, meaning no new load starts.
        TestApp.waitFor("no more data", () -> refresh.getState() == RefreshState.None && !refresh.autoLoadMore());
        assertEquals(21, adapter(a).getData().size());
        // After the refresh, the list drops back to one 20-row page with the newly registered user
        // first.
        JSONObject newest = register(me.getString("invite_code"));
        refresh.autoRefresh();
        TestApp.waitFor("refreshed", () -> adapter(a).getData().size() == 20 && refresh.getState() == RefreshState.None);
        assertEquals(newest.getString("id"), adapter(a).getData().get(0).getUid());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void aRefusedLoadMoreEnds() throws Exception {
        Map<String, Handler> handlers = (Map<String, Handler>) UserHomeNewActivityTest.field(mServer, "mHandlers");
        AtomicInteger calls = new AtomicInteger();
        Handler real = handlers.get("Agent.getMyShareUserList");
        // The first request reaches the real handler and later ones fail with code 1; the
        // load-more must still return to None.
        handlers.put("Agent.getMyShareUserList", req -> calls.incrementAndGet() == 1 ? real.handle(req) : Reply.fail(1, "请稍后再试"));
        try {
            // User 10001 comes from the server's seed data.
            SmartRefreshLayout refresh = open(mServer.state().userById("10001")).findViewById(R.id.smartRefreshLayout);
            TestApp.waitFor("first page", () -> calls.get() == 1);
            refresh.autoLoadMore();
            TestApp.waitFor("load-more ends", () -> calls.get() == 2 && refresh.getState() == RefreshState.None);
        } finally {
            handlers.put("Agent.getMyShareUserList", real);
        }
    }
}
