/*
 * Tests login over HTTP: SMS-code login with registration, the captcha switch, password reset, and
 * the first profile setup. It runs against a server the class starts once. sendCode asks the
 * server to send a code and then reads that code back from the server state, so no SMS is
 * involved. Config changes are undone in finally because every test of the class shares the
 * server.
 */
package apiserver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

public class LoginCodeServicesTest {

    private static ApiServer sServer;

    @BeforeClass
    public static void start() {
        sServer = ApiServer.start(0);
    }

    @AfterClass
    public static void stop() {
        sServer.stop();
    }

    /** GET service with params k1, v1, k2, v2…; returns data {code, msg, info}. */
    private static JSONObject call(String service, String... params) throws Exception {
        StringBuilder url = new StringBuilder(sServer.getBaseUrl() + "appapi/?service=" + service);
        for (int i = 0; i < params.length; i += 2) {
            // Only the values are URL-encoded. The keys are appended as they are and must already
            // be legal in a URL.
            url.append('&').append(params[i]).append('=').append(URLEncoder.encode(params[i + 1], "UTF-8"));
        }
        try (InputStream in = new URL(url.toString()).openStream()) {
            return JSON.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getJSONObject("data");
        }
    }

    private static String code(JSONObject data) {
        // Joining the code and the message lets a single assertEquals check both.
        return data.getIntValue("code") + " " + data.getString("msg");
    }

    private static String sendCode(String mobile) throws Exception {
        assertEquals("0 验证码已发送", code(call("Login.getLoginCodeV2", "mobile", mobile, "country_code", "86")));
        // The code stored for a mobile is the one that the login and reset calls will accept.
        return sServer.state().smsCodes().get(mobile);
    }

    @Test
    public void codeLoginCreatesUserOnce() throws Exception {
        // The checks run in this order: a missing mobile gives 1001, a missing code gives 1001,
        // and a wrong code gives 1002.
        assertEquals("1001 请输入手机号", code(call("Login.getLoginCodeV2")));
        String sms = sendCode("13600000001");
        assertEquals("1001 请输入验证码", code(call("Login.loginV2", "mobile", "13600000001")));
        assertEquals("1002 验证码错误", code(call("Login.loginV2", "mobile", "13600000001", "code", sms + "9")));
        // Invite code 110001 follows the "1"+id pattern of user 10001, so the new user records
        // 10001 as its inviter.
        JSONObject data = call("Login.loginV2", "mobile", "13600000001", "code", sms, "invite_code", "110001");
        JSONObject info = data.getJSONArray("info").getJSONObject(0);
        JSONObject user = sServer.state().userByMobile("13600000001");
        assertEquals(user.getString("id"), info.getString("id"));
        assertEquals(user.getString("token"), info.getString("token"));
        assertEquals("10001", user.getString("invite_uid"));
        // isreg is 1 only on the login that creates the account. tm_appid comes from the server
        // config.
        assertEquals("1 1 1400000001", info.getIntValue("isreg") + " " + info.getIntValue("issexrecommend") + " " + info.getString("tm_appid"));
        assertNotEquals("", info.getString("usersig"));
        // A code is consumed by a successful login, so reusing it gives 1002.
        assertEquals("1002 验证码错误", code(call("Login.loginV2", "mobile", "13600000001", "code", sms)));
        info = call("Login.loginV2", "mobile", "13600000001", "code", sendCode("13600000001")).getJSONArray("info").getJSONObject(0);
        // A fresh code logs into the same account and reports isreg 0, so the user was created
        // only once.
        assertEquals(user.getString("id") + " 0", info.getString("id") + " " + info.getIntValue("isreg"));
    }

    @Test
    public void captchaSwitchAsksForTheResult() throws Exception {
        JSONObject config = sServer.state().root().getJSONObject("config");
        // With the switch on, both sending a code and password login refuse with 1017 until the
        // four captcha fields are sent. Any non-empty values pass here.
        config.put("sms_geetest_switch", 1);
        try {
            assertEquals("1017 请先完成安全验证", code(call("Login.getLoginCodeV2", "mobile", "13600000002")));
            assertEquals("1017 请先完成安全验证", code(call("Login.loginPasswordV2", "mobile", "13800000001", "pwd", "123456")));
            assertEquals("0 登录成功", code(call("Login.loginPasswordV2", "mobile", "13800000001", "pwd", "123456",
                    "lot_number", "a", "captcha_output", "b", "pass_token", "c", "gen_time", "1")));
        } finally {
            config.put("sms_geetest_switch", 0);
        }
    }

    @Test
    public void resetPasswordAndProfile() throws Exception {
        // An unregistered mobile is refused with 1003 even though its code is valid.
        assertEquals("1003 该手机号未注册", code(call("Login.resetLoginPassword", "mobile", "13600000003", "pwd", "x",
                "code", sendCode("13600000003"))));
        String sms = sendCode("13800000005");
        // A wrong code is refused with 1002, and the correct code then changes the password.
        assertEquals("1002 验证码错误", code(call("Login.resetLoginPassword", "mobile", "13800000005", "pwd", "pw5", "code", "x")));
        assertEquals("0 密码修改成功", code(call("Login.resetLoginPassword", "mobile", "13800000005", "pwd", "pw5", "code", sms)));
        // After the reset the old password 123456 fails; only pw5 logs in.
        assertEquals("1001 账号或密码错误", code(call("Login.loginPasswordV2", "mobile", "13800000005", "pwd", "123456")));
        JSONObject info = call("Login.loginPasswordV2", "mobile", "13800000005", "pwd", "pw5").getJSONArray("info").getJSONObject(0);
        // 10005 is a seeded user, so both isreg and issexrecommend are 0.
        assertEquals("10005 0 0", info.getString("id") + " " + info.getIntValue("isreg") + " " + info.getIntValue("issexrecommend"));

        // setProfile checks the token first, then the nickname, then the sex. Only a request with
        // both fields saves them.
        assertEquals(700, call("User.setProfile", "uid", "10005", "token", "bad").getIntValue("code"));
        assertEquals("1001 请输入昵称", code(call("User.setProfile", "uid", "10005", "token", "token10005", "sex", "1")));
        assertEquals("1002 请选择性别", code(call("User.setProfile", "uid", "10005", "token", "token10005", "user_nicename", "甜")));
        assertEquals("0 设置成功", code(call("User.setProfile", "uid", "10005", "token", "token10005", "user_nicename", "甜", "sex", "1")));
        JSONObject user = sServer.state().userById("10005");
        assertEquals("甜 1", user.getString("user_nicename") + " " + user.getIntValue("sex"));
    }
}
