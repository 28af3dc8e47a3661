// Part of the small working replacement of the app's API server: one request's parameters, its caller and helpers for answers.
package apiserver;

import com.alibaba.fastjson.JSONObject;

import java.util.Map;

public class Req {

    private final Map<String, String> mParams;
    private final String mBase;
    private final State mState;

    Req(Map<String, String> params, String base, State state) {
        mParams = params;
        mBase = base;
        mState = state;
    }

    public String str(String key) {
        String value = mParams.get(key);
        return value == null ? "" : value;
    }

    public int num(String key) {
        try {
            return Integer.parseInt(str(key).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public Map<String, String> params() {
        return mParams;
    }

    /** The server's base URL, "http://127.0.0.1:PORT/". */
    public String base() {
        return mBase;
    }

    public State state() {
        return mState;
    }

    /** The user whose id is param uid and whose token is param token, else null. */
    public JSONObject userOrNull() {
        JSONObject user = mState.userById(str("uid"));
        String token = str("token");
        return user != null && !token.isEmpty() && token.equals(user.getString("token")) ? user : null;
    }

    /** As userOrNull(), but a stranger is answered code 700 at once. */
    public JSONObject user() {
        JSONObject user = userOrNull();
        if (user == null) {
            throw Reply.fail(700, "登录信息已过期，请重新登录").error();
        }
        return user;
    }

    /** An absolute URL for a file name of the data or an upload key ("" and http(s) URLs stay as they are). */
    public String url(String name) {
        if (name == null || name.isEmpty() || name.startsWith("http://") || name.startsWith("https://")) {
            return name == null ? "" : name;
        }
        return mBase + "files/" + name;
    }

    /** A copy of the object with the named fields made absolute URLs. */
    public JSONObject abs(JSONObject obj, String... keys) {
        JSONObject copy = (JSONObject) obj.clone();
        for (String key : keys) {
            if (copy.containsKey(key)) {
                copy.put(key, url(copy.getString(key)));
            }
        }
        return copy;
    }

    /** A user record as others may see it: no token, password or mobile; avatars absolute; real_person as reviewed. */
    public JSONObject pub(JSONObject user) {
        JSONObject copy = abs(user, "avatar", "avatar_thumb");
        copy.put("real_person", AuthServices.realPerson(mState, user));
        copy.remove("token");
        copy.remove("password");
        copy.remove("mobile");
        return copy;
    }
}
