// Plain stand-in for the JVerification one-tap sign-in SDK's pre-login listener.
package cn.jiguang.verifysdk.api;

import org.json.JSONObject;

public interface PreLoginListener {

    void onResult(int code, String content, JSONObject operatorReturn);
}
