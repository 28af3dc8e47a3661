/*
 * Tests phone login against the test server. It covers SMS login from the login screen through to
 * MainActivity and IM sign-in, each validation toast, the code countdown, banned-account dialogs,
 * the agreement links, the country-code picker, and a first login with a saved invite code that
 * passes through SetProfileActivity. setUp gives each test the server and a signed-out app with no
 * config. The static helpers click, type, str and getCode are also used by
 * ForgetLoginActivityTest.
 */
package com.pelbelia.main.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.brivatro.livea.TestApp;
import com.pelbelia.common.CommonAppConfig;
import com.pelbelia.common.HtmlConfig;
import com.pelbelia.common.utils.JGVerificationManager;
import com.pelbelia.common.utils.SpUtil;
import com.pelbelia.common.utils.WordUtil;
import com.pelbelia.main.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

import apiserver.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class LoginPhoneActivityTest {

    private ApiServer mServer;

    @Before
    public void setUp() {
        // Clearing login info and config means no test inherits a session or config from an
        // earlier one.
        mServer = TestApp.useServer();
        CommonAppConfig.getInstance().clearLoginInfo();
        CommonAppConfig.getInstance().setConfig(null);
    }

    static void click(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    static String str(int res) {
        return WordUtil.getString(res);
    }

    /** Types the phone, taps get code, waits for the countdown and types the code the server issued. */
    static String getCode(ApiServer server, Activity a, String phone) {
        // The disabled button is the sign that the server accepted the request and the countdown
        // started. The code is then read straight from the server's smsCodes map and returned, so
        // callers can also try a wrong one.
        type(a, R.id.edit_phone, phone);
        click(a, R.id.btn_get_code);
        TestApp.waitFor("code sent", () -> !a.findViewById(R.id.btn_get_code).isEnabled());
        assertEquals("验证码已发送", TestApp.lastToast());
        String code = server.state().smsCodes().get(phone);
        type(a, R.id.edit_code, code);
        return code;
    }

    static String dialogText() {
        // Reads the message of the most recently shown dialog; its content view id comes from the
        // common module.
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(com.pelbelia.common.R.id.content)).getText().toString();
    }

    @Test
    public void smsLoginFromLoginScreenReachesMain() {
        LoginActivity.forward();
        LoginActivity login = TestApp.nextActivity(LoginActivity.class);
        // Waits for one-tap init to finish, so the one-key button check sees its settled state.
        TestApp.waitFor("one-tap init", () -> JGVerificationManager.getInstance().isInitSuccess());
        assertFalse(login.findViewById(R.id.btn_one_key).isShown());
        click(login, R.id.btn_phone_login);
        LoginPhoneActivity phone = TestApp.nextActivity(LoginPhoneActivity.class);
        // Ticks the agreement box; without it, login only shows login_check_tip.
        click(phone, R.id.btn_login_check);
        getCode(mServer, phone, "13800000008");
        // The countdown text right after the code is sent.
        assertEquals("59s", ((TextView) phone.findViewById(R.id.btn_get_code)).getText().toString());
        click(phone, R.id.btn_login);
        MainActivity main = TestApp.nextActivity(MainActivity.class);
        assertEquals("10008", SpUtil.getInstance().getStringValue("uid"));
        assertEquals("token10008", SpUtil.getInstance().getStringValue("token"));
        assertEquals("1400000001", CommonAppConfig.getInstance().getTmAppId());
        TestApp.waitFor("IM login", com.pelbelia.im.utils.ImMessageUtil.getInstance()::isLoginIM);
        assertFalse(SpUtil.getInstance().getStringValue("txImUserSign").isEmpty());
        assertEquals("大伟", CommonAppConfig.getInstance().getUserBean().user_nicename);
        assertTrue(phone.isFinishing() && login.isFinishing() && !main.isFinishing());
        // A used code is removed from the server, so it cannot be used again.
        assertNull(mServer.state().smsCodes().get("13800000008"));
    }

    @Test
    public void checksCountdownAndServerAnswers() {
        LoginPhoneActivity a = Robolectric.buildActivity(LoginPhoneActivity.class).setup().get();
        click(a, R.id.btn_get_code);
        // Each click trips one rule in turn: phone missing, agreement unticked, phone still
        // missing, then no code requested.
        assertEquals(str(R.string.login_input_phone), TestApp.lastToast());
        click(a, R.id.btn_login);
        assertEquals(str(R.string.login_check_tip), TestApp.lastToast());
        click(a, R.id.btn_login_check);
        click(a, R.id.btn_login);
        assertEquals(str(R.string.login_input_phone), TestApp.lastToast());
        type(a, R.id.edit_phone, "13800000003");
        click(a, R.id.btn_login);
        assertEquals(str(R.string.login_get_code_please), TestApp.lastToast());
        String code = getCode(mServer, a, "13800000003");
        type(a, R.id.edit_code, "");
        click(a, R.id.btn_login);
        assertEquals(str(R.string.login_input_code), TestApp.lastToast());
        type(a, R.id.edit_code, code.equals("000000") ? "111111" : "000000");
        click(a, R.id.btn_login);
        TestApp.waitFor("wrong code", () -> "验证码错误".equals(TestApp.lastToast()));
        TextView btn = a.findViewById(R.id.btn_get_code);
        // Idling the main looper for 61 seconds runs the countdown out, so the button becomes
        // enabled again with the get-again text.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertTrue(btn.isEnabled() && btn.getText().toString().equals(str(R.string.login_get_code_again)));
        JSONObject user = mServer.state().userByMobile("13800000003");
        try {
            // Banning the user makes both the login request and the code request answer with a
            // dialog. The ban is removed in finally, so the seeded user stays usable.
            user.put("ban", 1);
            type(a, R.id.edit_code, code);
            click(a, R.id.btn_login);
            TestApp.waitFor("login 110 dialog", () -> ShadowDialog.getLatestDialog() != null
                    && ShadowDialog.getLatestDialog().findViewById(com.pelbelia.common.R.id.content) != null);
            assertEquals("该账号已被封禁，请联系客服", dialogText());
            // Clears the recorded dialogs, so the next wait cannot pass on the login dialog.
            ShadowDialog.reset();
            click(a, R.id.btn_get_code);
            TestApp.waitFor("code 110 dialog", () -> ShadowDialog.getLatestDialog() != null
                    && ShadowDialog.getLatestDialog().findViewById(com.pelbelia.common.R.id.content) != null);
            assertEquals("该账号已被封禁，请联系客服", dialogText());
        } finally {
            user.remove("ban");
        }
    }

    @Test
    public void tipLinksPrivacyAndCountryCode() throws Exception {
        LoginPhoneActivity a = Robolectric.buildActivity(LoginPhoneActivity.class).setup().get();
        TextView tip = a.findViewById(R.id.login_tip);
        TestApp.waitFor("login tip", () -> tip.getText().length() > 0);
        assertEquals("登录即代表同意《用户协议》和《隐私政策》", tip.getText().toString());
        ClickableSpan[] links = ((Spanned) tip.getText()).getSpans(0, tip.length(), ClickableSpan.class);
        assertEquals(2, links.length);
        // The first span opens the user agreement page under the server's base url.
        links[0].onClick(tip);
        assertEquals(mServer.getBaseUrl() + "files/agreement.html", shadowOf(a).getNextStartedActivity().getStringExtra("url"));
        click(a, R.id.group_login_tip);
        String url = shadowOf(a).getNextStartedActivity().getStringExtra("url");
        assertTrue(url.startsWith(HtmlConfig.LOGIN_PRIVCAY));
        // Fetches the privacy url to confirm that it serves a page containing 隐私政策.
        try (InputStream in = new URL(url).openStream()) {
            assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("隐私政策"));
        }
        click(a, R.id.ll_phone_code);
        Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
        ChoosePhoneCountryCodeActivity c = Robolectric.buildActivity(ChoosePhoneCountryCodeActivity.class, pick).setup().get();
        ListView list = c.findViewById(R.id.list);
        // Row 1 of the country list is expected to yield code 852.
        list.performItemClick(null, 1, 1);
        assertTrue(c.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(c).getResultCode());
        // Hands the picker's result back to the login screen.
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, shadowOf(c).getResultIntent());
        assertEquals("852", ((TextView) a.findViewById(R.id.tv_phone_code)).getText().toString());
    }

    @Test
    public void firstLoginWithInviteCodeSetsProfile() {
        // Builds a mobile from nanoTime, padded to eight digits after 139, so each run is unlikely
        // to hit an existing user and login registers a new one.
        String phone = "139" + String.format("%08d", System.nanoTime() % 100000000L);
        // The new user is registered with this saved invite code, and the assert below expects
        // 10002 as the inviter.
        SpUtil.getInstance().setStringValue("saved_invite_code", "110002");
        LoginPhoneActivity a = Robolectric.buildActivity(LoginPhoneActivity.class,
                new Intent().putExtra("MainType", 2)).setup().get();
        click(a, R.id.btn_login_check);
        getCode(mServer, a, phone);
        click(a, R.id.btn_login);
        SetProfileActivity p = TestApp.nextActivity(SetProfileActivity.class);
        JSONObject user = mServer.state().userByMobile(phone);
        assertEquals("10002", user.getString("invite_uid"));
        // No uid is saved until the profile is completed.
        assertEquals("", SpUtil.getInstance().getStringValue("uid"));
        click(p, R.id.btn_done);
        assertEquals(str(R.string.profile_nickname), TestApp.lastToast());
        type(p, R.id.edit_name, "新朋友");
        click(p, R.id.btn_done);
        assertEquals(str(R.string.profile_sex), TestApp.lastToast());
        click(p, R.id.btn_female);
        click(p, R.id.btn_done);
        MainActivity main = TestApp.nextActivity(MainActivity.class);
        assertTrue(main.getIntent().getBooleanExtra("firstLogin", false));
        assertEquals(2, main.getIntent().getIntExtra("MainType", 0));
        assertEquals(user.getString("id"), SpUtil.getInstance().getStringValue("uid"));
        assertEquals("新朋友", user.getString("user_nicename"));
        assertEquals(2, user.getIntValue("sex"));
        assertTrue(p.isFinishing() && a.isFinishing());
        // Removes the saved code, so later tests register without an inviter.
        SpUtil.getInstance().removeValue("saved_invite_code");
    }
}
