// Part of the small working replacement of the app's API server: real-name, anchor and real-person auth records per user
// with their review status.
package apiserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

/**
 * Data: "auth_records" {uid: {"user_auth": {status, name, cardno, mobile, wx_no, addtime}, "author_auth": {status, thumb,
 * backwall ("a,b"), addtime}, "real_person": {status, thumb, addtime}}}. Status -1 none, 0 in review, 1 approved, 2 refused;
 * a submission is 0 and the review happens outside the app (the data file or a test marks it). With no record, the user's
 * isauth / isauthor_auth / real_person give 1 or -1; with one, the user is shown real_person 1 only once it is approved.
 */
public class AuthServices {

    private static final int MAX_WALL = 6;

    static void register(ApiServer server) {
        server.on("Auth.getAuthStatus", AuthServices::status);
        server.on("Auth.setUserAuth", AuthServices::setUserAuth);
        server.on("Auth.setAuthorAuth", AuthServices::setAuthorAuth);
        server.on("Auth.setRealPerson", AuthServices::setRealPerson);
    }

    /** user_auth_status, author_auth_status and auth_info [user_auth {name, cardno, mobile}, author_auth {thumb, backwall lists}]. */
    private static Object status(Req req) {
        JSONObject user = req.user();
        JSONObject userAuth = record(req, user, "user_auth");
        JSONObject authorAuth = record(req, user, "author_auth");
        JSONObject first = new JSONObject(true);
        first.put("auth_type", "user_auth");
        first.put("status", userAuth.getIntValue("status"));
        first.put("name", userAuth.getString("name"));
        first.put("cardno", userAuth.getString("cardno"));
        first.put("mobile", userAuth.getString("mobile"));
        JSONObject second = new JSONObject(true);
        second.put("auth_type", "author_auth");
        second.put("status", authorAuth.getIntValue("status"));
        second.put("thumb", authorAuth.getString("thumb"));
        second.put("thumb_format", req.url(authorAuth.getString("thumb")));
        JSONArray names = new JSONArray();
        JSONArray urls = new JSONArray();
        for (String name : authorAuth.getString("backwall").split(",")) {
            if (!name.isEmpty()) {
                names.add(name);
                urls.add(req.url(name));
            }
        }
        second.put("backwall_list", names);
        second.put("backwall_list_format", urls);
        JSONObject info = new JSONObject(true);
        info.put("user_auth_status", userAuth.getIntValue("status"));
        info.put("author_auth_status", authorAuth.getIntValue("status"));
        JSONArray authInfo = new JSONArray();
        authInfo.add(first);
        authInfo.add(second);
        info.put("auth_info", authInfo);
        return Reply.ok("", info);
    }

    /** Params name, mobile, wx_no: a new or refused real-name auth goes to review. */
    private static Object setUserAuth(Req req) {
        JSONObject user = req.user();
        if (req.str("name").trim().isEmpty() || req.str("mobile").trim().isEmpty() || req.str("wx_no").trim().isEmpty()) {
            return Reply.fail(1001, "请填写完整信息");
        }
        checkOpen(record(req, user, "user_auth"));
        JSONObject record = new JSONObject(true);
        record.put("status", 0);
        record.put("name", req.str("name").trim());
        record.put("cardno", "");
        record.put("mobile", req.str("mobile").trim());
        record.put("wx_no", req.str("wx_no").trim());
        record.put("addtime", req.state().now());
        records(req, user).put("user_auth", record);
        return Reply.ok("提交成功，请等待审核");
    }

    /** Params thumb (cover), backwall (1 to 6 names): files the server stored; needs a real-name auth in review or approved. */
    private static Object setAuthorAuth(Req req) {
        JSONObject user = req.user();
        if (record(req, user, "user_auth").getIntValue("status") != 0 && record(req, user, "user_auth").getIntValue("status") != 1) {
            return Reply.fail(1001, "请先完成实名认证");
        }
        checkOpen(record(req, user, "author_auth"));
        String thumb = FamilyServices.stored(req, req.str("thumb"));
        if (thumb == null) {
            return Reply.fail(1004, "请拍摄封面照片");
        }
        String[] wall = req.str("backwall").split(",");
        StringBuilder backwall = new StringBuilder();
        for (String name : wall) {
            String stored = FamilyServices.stored(req, name);
            if (stored == null || wall.length > MAX_WALL) {
                return Reply.fail(1005, "请上传1至6张形象照");
            }
            backwall.append(backwall.length() > 0 ? "," : "").append(stored);
        }
        JSONObject record = new JSONObject(true);
        record.put("status", 0);
        record.put("thumb", thumb);
        record.put("backwall", backwall.toString());
        record.put("addtime", req.state().now());
        records(req, user).put("author_auth", record);
        return Reply.ok("提交成功，请等待审核");
    }

    /** Param thumb: the real-person photo the server stored goes to review. */
    private static Object setRealPerson(Req req) {
        JSONObject user = req.user();
        checkOpen(record(req, user, "real_person"));
        String thumb = FamilyServices.stored(req, req.str("thumb"));
        if (thumb == null) {
            return Reply.fail(1004, "请拍摄真人认证照片");
        }
        JSONObject record = new JSONObject(true);
        record.put("status", 0);
        record.put("thumb", thumb);
        record.put("addtime", req.state().now());
        records(req, user).put("real_person", record);
        return Reply.ok("提交成功，请等待审核");
    }

    /** The user's real_person as shown: 1 once the real-person record is approved, else the user's own flag while no record. */
    static int realPerson(State state, JSONObject user) {
        JSONObject all = state.root().getJSONObject("auth_records");
        JSONObject mine = all == null ? null : all.getJSONObject(user.getString("id"));
        JSONObject record = mine == null ? null : mine.getJSONObject("real_person");
        return record == null ? user.getIntValue("real_person") : record.getIntValue("status") == 1 ? 1 : 0;
    }

    /** A submission in review or approved can't be sent again. */
    private static void checkOpen(JSONObject record) {
        if (record.getIntValue("status") == 0) {
            throw Reply.fail(1002, "认证审核中，请耐心等待").error();
        }
        if (record.getIntValue("status") == 1) {
            throw Reply.fail(1003, "你已通过认证").error();
        }
    }

    private static JSONObject records(Req req, JSONObject user) {
        JSONObject all = req.state().root().getJSONObject("auth_records");
        if (all == null) {
            all = new JSONObject(true);
            req.state().root().put("auth_records", all);
        }
        JSONObject mine = all.getJSONObject(user.getString("id"));
        if (mine == null) {
            mine = new JSONObject(true);
            all.put(user.getString("id"), mine);
        }
        return mine;
    }

    /** The user's record of this kind, or one made from the user's flags (status 1 or -1), fields "" when missing. */
    private static JSONObject record(Req req, JSONObject user, String kind) {
        JSONObject record = records(req, user).getJSONObject(kind);
        JSONObject copy = new JSONObject(true);
        for (String key : new String[]{"name", "cardno", "mobile", "thumb", "backwall"}) {
            copy.put(key, record == null || record.getString(key) == null ? "" : record.getString(key));
        }
        int flag = user.getIntValue("user_auth".equals(kind) ? "isauth" : "author_auth".equals(kind) ? "isauthor_auth" : kind);
        copy.put("status", record != null ? record.getIntValue("status") : flag == 1 ? 1 : -1);
        return copy;
    }
}
