// Part of the small working replacement of the app's API server: login by SMS code (the SMS is stood in for: the
// code is logged and kept in State.smsCodes()), one-tap login, password login and reset, the first-login profile, the
// privacy page.
package apiserver;

import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.UUID;

public class LoginCodeServices {

    private static final SecureRandom RANDOM = new SecureRandom();
    /** The one-tap stand-in's login token is this prefix and the phone the carrier verified. */
    private static final String ONE_KEY_TOKEN = "jverify:";

    static void register(ApiServer server) {
        server.on("Login.getLoginCodeV2", LoginCodeServices::getLoginCode);
        server.on("Login.loginV2", LoginCodeServices::login);
        server.on("Login.oneKeyLogin", LoginCodeServices::oneKeyLogin);
        server.on("Login.loginPasswordV2", LoginCodeServices::loginPassword);
        server.on("Login.resetLoginPassword", LoginCodeServices::resetPassword);
        server.on("User.setProfile", LoginCodeServices::setProfile);
        // HtmlConfig.LOGIN_PRIVCAY
        server.onPath("/portal/page/index", ex -> ApiServer.send(ex, 200, "text/html;charset=utf-8",
                server.state().root().getJSONObject("assets").getString("privacy.html").getBytes(StandardCharsets.UTF_8)));
    }

    /** Params mobile, country_code and the captcha's four fields: a new 6-digit code for the phone. */
    private static Object getLoginCode(Req req) {
        String mobile = req.str("mobile");
        if (mobile.isEmpty()) {
            return Reply.fail(1001, "请输入手机号");
        }
        checkCaptcha(req);
        checkBanned(req.state().userByMobile(mobile));
        String code = String.format("%06d", RANDOM.nextInt(1000000));
        req.state().smsCodes().put(mobile, code);
        System.out.println("[apiserver] SMS to +" + req.str("country_code") + " " + mobile + ": " + code);
        return Reply.ok("验证码已发送");
    }

    /** Params mobile, code, country_code, invite_code: logs in, creating the user on the first login. */
    private static Object login(Req req) {
        String mobile = req.str("mobile");
        JSONObject user = req.state().userByMobile(mobile);
        checkBanned(user);
        useCode(req, mobile);
        return loginOrCreate(req, mobile, user);
    }

    /** Param login_token (the carrier's verified phone), invite_code: logs in as loginV2 does, without an SMS code. */
    private static Object oneKeyLogin(Req req) {
        String token = req.str("login_token");
        String mobile = token.startsWith(ONE_KEY_TOKEN) ? token.substring(ONE_KEY_TOKEN.length()) : "";
        if (mobile.isEmpty()) {
            return Reply.fail(1001, "一键登录失败，请使用其他方式登录");
        }
        JSONObject user = req.state().userByMobile(mobile);
        checkBanned(user);
        return loginOrCreate(req, mobile, user);
    }

    /** Param invite_code: logs in the phone's user, or (user null) creates it on the first login. */
    private static Reply loginOrCreate(Req req, String mobile, JSONObject user) {
        boolean isNew = user == null;
        if (isNew) {
            user = newUser(req, mobile);
        }
        return loginReply(req, user, isNew);
    }

    /**
     * A new user of the phone, made at first login: the data's "new_user" defaults (the fields the seeded users carry),
     * a new id, token and invite code, and invite_uid the owner of param invite_code.
     */
    static JSONObject newUser(Req req, String mobile) {
        String id = String.valueOf(req.state().nextId());
        JSONObject user = (JSONObject) req.state().root().getJSONObject("new_user").clone();
        user.put("id", id);
        user.put("mobile", mobile);
        user.put("invite_code", "1" + id);
        user.put("create_time", req.state().now());
        user.put("token", UUID.randomUUID().toString().replace("-", ""));
        JSONObject inviter = req.state().find("users", "invite_code", req.str("invite_code"));
        if (inviter != null) {
            user.put("invite_uid", inviter.getString("id"));
        }
        req.state().list("users").add(user);
        return user;
    }

    /** Params mobile, pwd, country_code and the captcha's fields. */
    private static Object loginPassword(Req req) {
        checkCaptcha(req);
        JSONObject user = req.state().userByMobile(req.str("mobile"));
        String pwd = req.str("pwd");
        if (user == null || pwd.isEmpty() || !pwd.equals(user.getString("password"))) {
            return Reply.fail(1001, "账号或密码错误");
        }
        checkBanned(user);
        return loginReply(req, user, false);
    }

    /** Params mobile, pwd, country_code, code: sets the password of the phone's user. */
    private static Object resetPassword(Req req) {
        String mobile = req.str("mobile");
        if (req.str("pwd").isEmpty()) {
            return Reply.fail(1001, "请输入新密码");
        }
        useCode(req, mobile);
        JSONObject user = req.state().userByMobile(mobile);
        if (user == null) {
            return Reply.fail(1003, "该手机号未注册");
        }
        user.put("password", req.str("pwd"));
        return Reply.ok("密码修改成功");
    }

    /** Params uid, token, user_nicename, sex (1 or 2). */
    private static Object setProfile(Req req) {
        JSONObject user = req.user();
        String name = req.str("user_nicename").trim();
        int sex = req.num("sex");
        if (name.isEmpty()) {
            return Reply.fail(1001, "请输入昵称");
        }
        if (sex != 1 && sex != 2) {
            return Reply.fail(1002, "请选择性别");
        }
        user.put("user_nicename", name);
        user.put("sex", sex);
        return Reply.ok("设置成功");
    }

    /** The SMS code the phone was last sent must be the param code; it is then used up. */
    private static void useCode(Req req, String mobile) {
        String code = req.str("code");
        if (code.isEmpty()) {
            throw Reply.fail(1001, "请输入验证码").error();
        }
        if (!code.equals(req.state().smsCodes().get(mobile))) {
            throw Reply.fail(1002, "验证码错误").error();
        }
        req.state().smsCodes().remove(mobile);
    }

    /** With the config's sms_geetest_switch 1, a request without the captcha's result is answered 1017. */
    private static void checkCaptcha(Req req) {
        if (req.state().root().getJSONObject("config").getIntValue("sms_geetest_switch") == 1) {
            for (String key : new String[]{"lot_number", "captcha_output", "pass_token", "gen_time"}) {
                if (req.str(key).isEmpty()) {
                    throw Reply.fail(1017, "请先完成安全验证").error();
                }
            }
        }
    }

    /** A user marked "ban" 1 is answered 110. */
    private static void checkBanned(JSONObject user) {
        if (user != null && user.getIntValue("ban") == 1) {
            throw Reply.fail(110, "该账号已被封禁，请联系客服").error();
        }
    }

    /** The login's answer: id, token, the IM app id and signature, isreg, and issexrecommend 1 while sex or name is missing. */
    private static Reply loginReply(Req req, JSONObject user, boolean isNew) {
        JSONObject info = new JSONObject(true);
        info.put("id", user.getString("id"));
        info.put("token", user.getString("token"));
        info.put("tm_appid", req.state().root().getJSONObject("config").getString("tm_appid"));
        info.put("usersig", UUID.nameUUIDFromBytes((user.getString("id") + ":" + user.getString("token"))
                .getBytes(StandardCharsets.UTF_8)).toString());
        info.put("isreg", isNew ? 1 : 0);
        int sex = user.getIntValue("sex");
        String name = user.getString("user_nicename");
        info.put("issexrecommend", sex != 1 && sex != 2 || name == null || name.isEmpty() ? 1 : 0);
        return Reply.ok("登录成功", info);
    }
}
