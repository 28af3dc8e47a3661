// Part of the small working replacement of the app's API server: the launch services (safe code, config, base info, login texts).
package apiserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;

import java.util.Map;

public class LoginServices {

    static void register(ApiServer server) {
        server.on("Login.getAppSafeCode", LoginServices::getAppSafeCode);
        server.on("Login.submitAppSafeCode", LoginServices::submitAppSafeCode);
        server.on("Home.getConfig", LoginServices::getConfig);
        server.on("User.getBaseInfo", LoginServices::getBaseInfo);
        server.on("Login.getLoginInfo", LoginServices::getLoginInfo);
    }

    /** Params uid, token (both may be empty): a stranger's uid is refused, else the safe code. */
    private static Object getAppSafeCode(Req req) {
        if (!req.str("uid").isEmpty()) {
            req.user();
        }
        JSONObject info = new JSONObject();
        info.put("safe_code", req.state().root().getString("safe_code"));
        return Reply.ok("", info);
    }

    /** Param code: the safe code opens the login ("url":"login"). */
    private static Object submitAppSafeCode(Req req) {
        JSONObject info = new JSONObject();
        boolean right = req.str("code").equals(req.state().root().getString("safe_code"));
        info.put("url", right ? "login" : "");
        return right ? Reply.ok("", info) : Reply.fail(1001, "搜索码错误").with(info);
    }

    /** The data's "config"; object and array values (adInfo, video_price_list) go as JSON text, adInfo's and levelanchor's urls absolute. */
    private static Object getConfig(Req req) {
        JSONObject config = new JSONObject(true);
        for (Map.Entry<String, Object> e : req.state().root().getJSONObject("config").entrySet()) {
            Object value = e.getValue();
            if ("adInfo".equals(e.getKey())) {
                JSONObject ad = (JSONObject) ((JSONObject) value).clone();
                JSONArray list = new JSONArray();
                for (Object item : ad.getJSONArray("list")) {
                    list.add(req.abs((JSONObject) item, "url", "link"));
                }
                ad.put("list", list);
                value = ad;
            } else if ("levelanchor".equals(e.getKey())) {
                JSONArray levels = new JSONArray();
                for (Object item : (JSONArray) value) {
                    levels.add(req.abs((JSONObject) item, "thumb"));
                }
                value = levels;
            }
            config.put(e.getKey(), value instanceof JSONObject || value instanceof JSONArray
                    ? JSON.toJSONString(value, SerializerFeature.DisableCircularReferenceDetect) : value);
        }
        return Reply.ok("", config);
    }

    /** Params uid, token: the caller's own record and the menu of the Me tab ("list"). */
    private static Object getBaseInfo(Req req) {
        JSONObject info = req.pub(req.user());
        JSONArray list = new JSONArray();
        for (Object item : req.state().list("user_menu")) {
            list.add(req.abs((JSONObject) item, "thumb", "href"));
        }
        info.put("list", list);
        return Reply.ok("", info);
    }

    /** The agreement line of the login screen; "message" is JSON text of [{title,url}]. */
    private static Object getLoginInfo(Req req) {
        JSONObject alert = (JSONObject) req.state().root().getJSONObject("login_alert").clone();
        JSONArray message = new JSONArray();
        for (Object item : alert.getJSONArray("message")) {
            message.add(req.abs((JSONObject) item, "url"));
        }
        alert.put("message", message.toJSONString());
        JSONObject info = new JSONObject();
        info.put("login_alert", alert);
        return Reply.ok("", info);
    }
}
