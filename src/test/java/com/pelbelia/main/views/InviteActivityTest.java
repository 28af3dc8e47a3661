/*
 * Tests the invite screens InviteActivity, InviteActivity2 and InviteActivity3 at a fixed screen
 * size with native graphics. setUp registers a user, two friends who used the user's invite code
 * and a stranger, gives each a recharge, then logs in and waits until the config and user info
 * have loaded, so every figure on screen comes from that server data. Static helpers read text,
 * find started activities, start a screen through its static forward method, look up dialogs and
 * fetch the rules adapter. The tests check the figures, copying to the clipboard, where each
 * button leads, how each screen splits the rule text, and the WeChat share request.
 */
package com.pelbelia.main.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.brivatro.livea.TestApp;
import com.pelbelia.common.CommonAppConfig;
import com.pelbelia.common.http.CommonHttpUtil;
import com.pelbelia.main.R;
import com.pelbelia.main.activity.MainActivity;
import com.pelbelia.main.activity.MyInviteUserActivity;
import com.pelbelia.main.activity.MyInviteUserActivityTest;
import com.pelbelia.main.adapter.InviteRulesAdapter;
import com.pelbelia.main.http.MainHttpUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.Arrays;

import apiserver.ApiServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h760dp")
public class InviteActivityTest {

    /**
     * Compared as a name string because opens() returns the started component's class name.
     */
    static final String CASH = "com.pelbelia.main.activity.InviteCashAllActivity";

    ApiServer mServer;
    JSONObject mMe;

    /**
     * A new user with two friends who registered with the user's code: one recharged 600 coins today, one 300 coins
     * three days ago; and a stranger's recharge. Logged in as the user, config and user info loaded.
     */
    @Before
    public void setUp() {
        mServer = TestApp.useServer();
        // Clearing any earlier login makes the registrations and login below start fresh.
        CommonAppConfig.getInstance().clearLoginInfo();
        mMe = MyInviteUserActivityTest.register("");
        mMe.put("user_nicename", "邀请人");
        long now = mServer.state().now();
        // The offsets are in seconds: 3 * 86400 puts the second friend's 300-coin recharge three
        // days before now.
        MyInviteUserActivityTest.recharge(MyInviteUserActivityTest.register(mMe.getString("invite_code")), 600, now);
        MyInviteUserActivityTest.recharge(MyInviteUserActivityTest.register(mMe.getString("invite_code")), 300, now - 3 * 86400);
        // The stranger registered without a code, so their 900-coin recharge must not count for
        // the user.
        MyInviteUserActivityTest.recharge(MyInviteUserActivityTest.register(""), 900, now);
        TestApp.login(mMe.getString("id"), mMe.getString("token"));
        // With the cached config cleared, both fetches use null callbacks and the wait below polls
        // the shared config and user bean until both have loaded.
        CommonAppConfig.getInstance().setConfig(null);
        CommonHttpUtil.getConfig(null);
        MainHttpUtil.getBaseInfo(null);
        TestApp.waitFor("config and user", () -> CommonAppConfig.getInstance().getConfig() != null
                && CommonAppConfig.getInstance().getUserBean() != null);
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Clicks the view; the class name of the activity it starts. */
    static String opens(Activity a, int id) {
        a.findViewById(id).performClick();
        // Robolectric's getNextStartedActivity removes the intent it returns, so back-to-back
        // calls each see their own click's activity.
        return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
    }

    static <T extends Activity> T forward(Class<T> cls) {
        // A bare Activity is enough context for the screen's static forward(Context).
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        try {
            cls.getMethod("forward", Context.class).invoke(null, host);
        } catch (ReflectiveOperationException e) {
            // Any reflection failure, such as a missing forward method, fails the test.
            throw new AssertionError(e);
        }
        return TestApp.nextActivity(cls);
    }

    static DialogFragment dialog(Activity a, String tag) {
        // Idling the main looper commits pending fragment transactions first; the result is null
        // once the dialog has been dismissed.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return (DialogFragment) ((androidx.fragment.app.FragmentActivity) a).getSupportFragmentManager().findFragmentByTag(tag);
    }

    @Test
    public void rebateScreenFromMeMenuShowsServerFiguresAndOpensScreens() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.btn_me).performClick();
        // The me-page menu is the RecyclerView found through the parent of btn_price.
        RecyclerView menu = ((View) main.findViewById(R.id.btn_price).getParent()).findViewById(R.id.recyclerView);
        TestApp.waitFor("menu", () -> menu.getChildCount() > 2);
        for (int i = 0; i < menu.getChildCount(); i++) {
            // Taps the menu row whose joined texts are exactly the invite entry.
            if (TestApp.texts(menu.getChildAt(i)).equals("邀请好友\n")) {
                menu.getChildAt(i).performClick();
            }
        }
        InviteActivity a = TestApp.nextActivity(InviteActivity.class);
        // The count of 2 shows only the two friends with the user's code are counted, not the
        // stranger.
        TestApp.waitFor("share info", () -> text(a, R.id.inviteCount).equals("2"));
        assertEquals("我的邀请码:" + mMe.getString("invite_code"), text(a, R.id.inviteCode));
        assertEquals("1", text(a, R.id.firstChargeCount));
        assertEquals("190.00", text(a, R.id.reward_money));
        String rule = mServer.state().root().getJSONObject("config").getString("bonus_agent_rule");
        assertEquals(rule, text(a, R.id.tvR));
        RecyclerView rules = a.findViewById(R.id.rulesRecycleView);
        // InviteActivity shows the full rule in tvR and splits it on '|' for the list.
        assertEquals(Arrays.asList(rule.split("\\|")), ((InviteRulesAdapter) rules.getAdapter()).getData());

        a.findViewById(R.id.copy).performClick();
        ClipboardManager clip = (ClipboardManager) a.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(mMe.getString("invite_code"), clip.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("复制成功", TestApp.lastToast());

        assertEquals(MyInviteUserActivity.class.getName(), opens(a, R.id.btn_invite_users));
        assertEquals(MyInviteUserActivity.class.getName(), opens(a, R.id.inviteCount));
        assertEquals(CASH, opens(a, R.id.invite_all));
        assertEquals(CASH, opens(a, R.id.my_invite));
    }

    @Test
    public void friendsScreenShowsServerFiguresAndRankRewards() {
        InviteActivity2 a = forward(InviteActivity2.class);
        TestApp.waitFor("share info", () -> text(a, R.id.invitation_total_number).equals("2"));
        assertEquals("邀请好友", a.getTitle().toString());
        assertEquals("190.00", text(a, R.id.invitation_total_earned));
        assertEquals("5%", text(a, R.id.tv_mcsy));
        assertEquals("10%", text(a, R.id.tv_mccz));
        assertEquals("50", text(a, R.id.tv_scjl));
        assertEquals("500元", text(a, R.id.tv_d1));
        assertEquals("50元", text(a, R.id.tv_d10));
        assertEquals("2000元", text(a, R.id.tv_y1));
        assertEquals("200元", text(a, R.id.tv_y10));
        assertEquals(MyInviteUserActivity.class.getName(), opens(a, R.id.invitation_tv_invited));
        assertEquals(CASH, opens(a, R.id.invitation_jl_mx));
        a.findViewById(R.id.invitation_tv_rule).performClick();
        InviteActivity3 rules = TestApp.nextActivity(InviteActivity3.class);
        assertEquals("邀请规则", rules.getTitle().toString());
        String rule = mServer.state().root().getJSONObject("config").getString("bonus_agent_rule");
        // InviteActivity3 splits on line breaks rather than '|', so the default rule comes out as
        // a single row.
        assertEquals(Arrays.asList(rule), adapter(rules).getData());
        rules.findViewById(R.id.btn_back).performClick();
        // The back button finishes the rules screen.
        assertTrue(rules.isFinishing());
    }

    static InviteRulesAdapter adapter(Activity a) {
        return (InviteRulesAdapter) ((RecyclerView) a.findViewById(R.id.rulesRecycleView)).getAdapter();
    }

    /** Opens the screen after the server's rule text is changed and the config reloaded. */
    <T extends Activity> T withRule(String rule, Class<T> cls) {
        mServer.state().root().getJSONObject("config").put("bonus_agent_rule", rule);
        // Clearing the cached config forces a fetch, so the new rule is what the screen reads.
        CommonAppConfig.getInstance().setConfig(null);
        CommonHttpUtil.getConfig(null);
        TestApp.waitFor("config", () -> CommonAppConfig.getInstance().getConfig() != null);
        T a = forward(cls);
        // Only InviteActivity waits for share info, so its figures have loaded before the test
        // reads it.
        if (a instanceof InviteActivity) {
            TestApp.waitFor("share info", () -> text(a, R.id.inviteCount).equals("2"));
        }
        return a;
    }

    @Test
    public void rulesAreSplitAsEachScreenWrites() {
        String rule = mServer.state().root().getJSONObject("config").getString("bonus_agent_rule");
        try {
            // The rule in Java is a|b, a CR LF pair, then c, backslash, n, d. InviteActivity shows
            // a literal backslash-n as a line break in tvR but keeps CR LF.
            InviteActivity a = withRule("a|b\r\nc\\nd", InviteActivity.class);
            assertEquals("a|b\r\nc\nd", text(a, R.id.tvR));
            // Its list splits on '|' and loses the CR LF, giving "a" and "bc\nd" with the
            // backslash kept; InviteActivity3 splits on the CR LF and keeps '|'.
            assertEquals(Arrays.asList("a", "bc\\nd"), adapter(a).getData());
            assertEquals(Arrays.asList("a|b", "c\\nd"), adapter(withRule("a|b\r\nc\\nd", InviteActivity3.class)).getData());
            // An empty rule gives empty text and no rows, and a null rule gives InviteActivity3 no
            // rows.
            InviteActivity empty = withRule("", InviteActivity.class);
            assertEquals("", text(empty, R.id.tvR));
            assertEquals(0, adapter(empty).getData().size());
            assertEquals(0, adapter(withRule(null, InviteActivity3.class)).getData().size());
        } finally {
            // Restores the server's rule even when an assertion fails, so other tests see the
            // usual text.
            mServer.state().root().getJSONObject("config").put("bonus_agent_rule", rule);
        }
    }

    /** The request the WeChat OpenSDK sent to WeChat: "scene link title". */
    static String weChat() {
        Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The intent must target the WeChat package.
        assertEquals("com.tencent.mm", i.getComponent().getPackageName());
        Bundle b = i.getExtras();
        // Reads the scene number, webpage URL and title from the extras the SDK put in the
        // request.
        return b.getInt("_wxapi_sendmessagetowx_req_scene") + " " + b.getString("_wxwebpageobject_webpageUrl") + " " + b.getString("_wxobject_title");
    }

    @Test
    public void shareLinkGoesToWeChatChatOrMoments() {
        InviteActivity a = forward(InviteActivity.class);
        TestApp.waitFor("share info", () -> text(a, R.id.inviteCount).equals("2"));
        // The expected link is the server's invite page with the user's code, followed by the
        // share title.
        String link = mServer.getBaseUrl() + "invite.html?code=" + mMe.getString("invite_code") + " 邀请好友，一起赚金币";
        // The chat button is expected to send scene 0 and the moments button scene 1, in the
        // array's order.
        int scene = 0;
        for (int button : new int[]{R.id.btn_wx, R.id.btn_wx_pyq}) {
            a.findViewById(R.id.share_link).performClick();
            dialog(a, "CommonShareDialogFragment").getDialog().findViewById(button).performClick();
            // Choosing a target closes the share dialog.
            assertNull(dialog(a, "CommonShareDialogFragment"));
            assertEquals(scene++ + " " + link, weChat());
        }
    }
}
