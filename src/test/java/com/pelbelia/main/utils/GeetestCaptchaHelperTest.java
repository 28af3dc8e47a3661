/*
 * Checks how GeetestCaptchaHelper turns each outcome of the captcha client into its Callback.
 * GTCaptcha4Client.answerNext queues the next result and text; when nothing is queued, verify
 * succeeds. verify() records the callback as "ok", "fail" or "cancel" followed by the value, so
 * each case can be compared as one string.
 */
package com.pelbelia.main.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.brivatro.livea.TestApp;
import com.geetest.captcha.GTCaptcha4Client;
import com.pelbelia.main.bean.GeetestValidateResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GeetestCaptchaHelperTest {

    private GeetestCaptchaHelper mHelper;

    private String verify() {
        // The callbacks write into a one-slot array that the waiting loop then reads.
        final String[] answer = new String[1];
        mHelper.verify(new GeetestCaptchaHelper.Callback() {
            @Override
            public void onSuccess(GeetestValidateResult result) {
                answer[0] = "ok " + result.isValid();
            }

            @Override
            public void onFail(boolean isCancel, String msg) {
                answer[0] = (isCancel ? "cancel " : "fail ") + msg;
            }
        });
        // The helper must report verifying as soon as verify is called, before any answer arrives.
        assertTrue(mHelper.isVerifying());
        TestApp.waitFor("captcha", () -> answer[0] != null);
        return answer[0];
    }

    private String verify(Boolean verifyResult, String text) {
        GTCaptcha4Client.answerNext(verifyResult, text);
        return verify();
    }

    @Test
    public void resultsFailuresAndCancel() {
        mHelper = new GeetestCaptchaHelper(Robolectric.buildActivity(Activity.class).setup().get(), "gt-test");
        mHelper.init();
        assertEquals("ok true", verify());
        // A false result with no text gives the generic not-passed message.
        assertEquals("fail 验证未通过，请重试", verify(false, ""));
        // A true result whose JSON has only lot_number is treated as bad data.
        assertEquals("fail 验证数据异常，请重试", verify(true, "{\"lot_number\":\"1\"}"));
        // An error with both code and msg is shown as "msg(code)": here "timeout(-1)".
        assertEquals("fail timeout(-1)", verify(null, "{\"code\":\"-1\",\"msg\":\"timeout\"}"));
        assertEquals("fail 网络错误", verify(null, "{\"msg\":\"网络错误\"}"));
        // Text that is not JSON falls back to the generic failure message.
        assertEquals("fail 验证失败，请重试", verify(null, "boom"));
        // The code -14460, whether in JSON or in plain text, is reported as a cancel with a null
        // message.
        assertEquals("cancel null", verify(null, "{\"code\":\"-14460\"}"));
        assertEquals("cancel null", verify(null, "closed -14460"));
        mHelper.destroy();
        // After destroy, a later verify still works and succeeds.
        assertEquals("ok true", verify());
    }

    @Test
    public void noCaptchaIdFailsAtOnce() {
        // With an empty captcha id the failure comes back synchronously: the answer is set before
        // verify returns and the helper is not left verifying.
        mHelper = new GeetestCaptchaHelper(Robolectric.buildActivity(Activity.class).setup().get(), "");
        final String[] answer = new String[1];
        mHelper.verify(new GeetestCaptchaHelper.Callback() {
            @Override
            public void onSuccess(GeetestValidateResult result) {
                answer[0] = "ok";
            }

            @Override
            public void onFail(boolean isCancel, String msg) {
                answer[0] = msg;
            }
        });
        assertEquals("验证失败，请重试", answer[0]);
        assertFalse(mHelper.isVerifying());
    }
}
