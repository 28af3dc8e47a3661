/*
 * Tests LoginSmsCodeHelper against the API server, whose config decides whether a captcha is
 * needed (sms_geetest_switch plus geetest_captcha_id). setUp installs a fresh server and a blank
 * local ConfigBean, so the helper first believes no captcha is needed. tearDown turns the server
 * flags off, clears the local config and destroys the helper. Each reply is collected in mAnswers
 * as "code msg", so a test can check both which replies reached the caller and how many.
 */
package com.pelbelia.main.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.alibaba.fastjson.JSONObject;
import com.brivatro.livea.TestApp;
import com.geetest.captcha.GTCaptcha4Client;
import com.pelbelia.common.CommonAppConfig;
import com.pelbelia.common.bean.ConfigBean;
import com.pelbelia.common.http.HttpCallback;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import apiserver.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class LoginSmsCodeHelperTest {

    private ApiServer mServer;
    private JSONObject mConfig;
    private LoginSmsCodeHelper mHelper;
    private final List<String> mAnswers = new ArrayList<>();
    private final HttpCallback mCallback = new HttpCallback() {
        @Override
        public void onSuccess(int code, String msg, String[] info) {
            mAnswers.add(code + " " + msg);
        }
    };

    @Before
    public void setUp() {
        mServer = TestApp.useServer();
        mConfig = mServer.state().root().getJSONObject("config");
        // A blank ConfigBean means the local config says no captcha, so the first request is sent
        // without one.
        CommonAppConfig.getInstance().setConfig(new ConfigBean());
        mHelper = new LoginSmsCodeHelper(Robolectric.buildActivity(Activity.class).setup().get());
    }

    @After
    public void tearDown() {
        mConfig.put("sms_geetest_switch", 0);
        mConfig.put("geetest_captcha_id", "");
        CommonAppConfig.getInstance().setConfig(null);
        mHelper.destroy();
    }

    private void serverCaptcha(String id) {
        mConfig.put("sms_geetest_switch", 1);
        mConfig.put("geetest_captcha_id", id);
    }

    @Test
    public void rejectedCodeRefreshesConfigRunsCaptchaAndResends() {
        // The server demands a captcha the app does not know about yet; the helper must absorb the
        // rejection, refresh its config, pass the captcha and send again, so the caller sees only
        // the final success.
        serverCaptcha("gt-test");
        mHelper.requestSmsCode("13700000001", "86", mCallback);
        TestApp.waitFor("answer", () -> !mAnswers.isEmpty());
        assertEquals("[0 验证码已发送]", mAnswers.toString());
        // A stored code for this number proves the resent request reached the server.
        assertNotNull(mServer.state().smsCodes().get("13700000001"));
        ConfigBean bean = CommonAppConfig.getInstance().getConfig();
        // The refreshed local config now enables the captcha, and the helper is no longer
        // verifying.
        assertTrue(LoginSmsCodeHelper.isSmsGeetestEnabled(bean));
        assertFalse(mHelper.isVerifying());
        // now the captcha runs before the first send
        mHelper.requestPasswordLogin("13800000001", "123456", "86", mCallback);
        TestApp.waitFor("password login", () -> mAnswers.size() == 2);
        assertEquals("0 登录成功", mAnswers.get(1));
    }

    @Test
    public void rejectionWithoutCaptchaIdReachesCaller() {
        // The server demands a captcha but gives no id, so none can run and the 1017 rejection
        // goes straight to the caller.
        serverCaptcha("");
        mHelper.requestPasswordLogin("13800000001", "123456", "86", mCallback);
        TestApp.waitFor("answer", () -> !mAnswers.isEmpty());
        assertEquals("[1017 请先完成安全验证]", mAnswers.toString());
        assertFalse(LoginSmsCodeHelper.isSmsGeetestEnabled(CommonAppConfig.getInstance().getConfig()));
        // A null config counts as captcha disabled.
        assertFalse(LoginSmsCodeHelper.isSmsGeetestEnabled(null));
    }

    @Test
    public void failedCaptchaToastsAndDropsRequest() {
        serverCaptcha("gt-test");
        // The local config is set directly so the captcha runs before the first request rather
        // than after a rejection.
        ConfigBean bean = CommonAppConfig.getInstance().getConfig();
        bean.setSmsGeetestSwitch(1);
        bean.setGeetestCaptchaId("gt-test");
        // A queued timeout error is shown to the user as the toast "timeout(-1)" and never reaches
        // the callback.
        GTCaptcha4Client.answerNext(null, "{\"code\":\"-1\",\"msg\":\"timeout\"}");
        mHelper.requestSmsCode("13700000002", "86", mCallback);
        // The helper is verifying right away, before the captcha answers.
        assertTrue(mHelper.isVerifying());
        TestApp.waitFor("toast", () -> "timeout(-1)".equals(TestApp.lastToast()));
        // A cancel gives no toast; the test just waits for verifying to end.
        GTCaptcha4Client.answerNext(null, "{\"code\":\"-14460\"}");
        mHelper.requestSmsCode("13700000002", "86", mCallback);
        TestApp.waitFor("cancel", () -> !mHelper.isVerifying());
        // Neither request reached the callback or stored a code on the server.
        assertTrue(mAnswers.isEmpty());
        assertNull(mServer.state().smsCodes().get("13700000002"));
    }
}
