/*
 * Walks the password-reset flow end to end. It covers the login screen's empty-field toasts,
 * ForgetLoginActivity started for a result, each validation toast of the reset form, a wrong code
 * and then the right one, and the new password saved on the server. It then shows the old password
 * refused, delivers the reset result back to LoginActivity and logs in to MainActivity with the
 * new password. The finally block puts the seeded user's password back, so later tests see the
 * seeded value.
 */
package com.pelbelia.main.activity;

import static com.pelbelia.main.activity.LoginPhoneActivityTest.click;
import static com.pelbelia.main.activity.LoginPhoneActivityTest.str;
import static com.pelbelia.main.activity.LoginPhoneActivityTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.brivatro.livea.TestApp;
import com.pelbelia.common.CommonAppConfig;
import com.pelbelia.common.utils.SpUtil;
import com.pelbelia.main.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import apiserver.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class ForgetLoginActivityTest {

    @Test
    public void resetPasswordThenPasswordLogin() {
        ApiServer server = TestApp.useServer();
        // Clears any session and config left by another test, so LoginActivity starts signed out.
        CommonAppConfig.getInstance().clearLoginInfo();
        CommonAppConfig.getInstance().setConfig(null);
        JSONObject user = server.state().userByMobile("13800000007");
        try {
            LoginActivity.forward();
            LoginActivity login = TestApp.nextActivity(LoginActivity.class);
            click(login, R.id.btn_login);
            assertEquals(str(R.string.login_input_phone), TestApp.lastToast());
            type(login, R.id.edit_phone, "13800000007");
            click(login, R.id.btn_login);
            assertEquals(str(R.string.login_input_pwd), TestApp.lastToast());

            click(login, R.id.btn_forget);
            // Robolectric only records the start, so ForgetLoginActivity is built here from the
            // recorded intent.
            Intent started = shadowOf(login).getNextStartedActivityForResult().intent;
            ForgetLoginActivity f = Robolectric.buildActivity(ForgetLoginActivity.class, started).setup().get();
            click(f, R.id.btn_get_code);
            assertEquals(str(R.string.login_input_phone), TestApp.lastToast());
            click(f, R.id.btn_register);
            assertEquals(str(R.string.login_input_phone), TestApp.lastToast());
            type(f, R.id.edit_phone, "13800000007");
            // The delete button empties the phone field.
            click(f, R.id.iv_phone_delete);
            assertEquals("", ((EditText) f.findViewById(R.id.edit_phone)).getText().toString());
            type(f, R.id.edit_phone, "13800000007");
            click(f, R.id.btn_register);
            // A phone number alone is not enough; a code must have been requested first.
            assertEquals(str(R.string.login_get_code_please), TestApp.lastToast());
            String code = LoginPhoneActivityTest.getCode(server, f, "13800000007");
            type(f, R.id.edit_code, "");
            click(f, R.id.btn_register);
            assertEquals(str(R.string.login_input_code), TestApp.lastToast());
            // Chooses a code that always differs from the issued one, so the failure comes from
            // the server rather than from the form.
            type(f, R.id.edit_code, code.equals("000000") ? "111111" : "000000");
            click(f, R.id.btn_register);
            // The form checks the password before anything is sent.
            assertEquals(str(R.string.pwd_input), TestApp.lastToast());
            type(f, R.id.edit_password, "newpass7");
            click(f, R.id.btn_register);
            TestApp.waitFor("wrong code", () -> "验证码错误".equals(TestApp.lastToast()));
            // A wrong code must leave the screen open for another try.
            assertFalse(f.isFinishing());
            type(f, R.id.edit_code, code);
            click(f, R.id.btn_register);
            TestApp.waitFor("reset", f::isFinishing);
            assertEquals("密码修改成功", TestApp.lastToast());
            // The reset finishes with result code 1001, and the server record now holds the new
            // password.
            assertEquals(1001, shadowOf(f).getResultCode());
            assertEquals("newpass7", user.getString("password"));

            type(login, R.id.edit_password, "123456");
            click(login, R.id.btn_login);
            TestApp.waitFor("old password refused", () -> "账号或密码错误".equals(TestApp.lastToast()));
            // Delivers the reset result as the system would, which fills the login screen's
            // password field with the new value.
            shadowOf(login).receiveResult(started, 1001, shadowOf(f).getResultIntent());
            assertEquals("newpass7", ((EditText) login.findViewById(R.id.edit_password)).getText().toString());
            click(login, R.id.btn_login);
            TestApp.nextActivity(MainActivity.class);
            // 10007 is the id of the seeded user with this mobile.
            assertEquals("10007", SpUtil.getInstance().getStringValue("uid"));
            assertTrue(login.isFinishing());
        } finally {
            user.put("password", "123456");
        }
    }
}
