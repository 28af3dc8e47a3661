// Plain stand-in for the JVerification one-tap sign-in SDK's login-auth listener.
package cn.jiguang.verifysdk.api;

import org.json.JSONObject;

public interface VerifyListener {

    void onResult(int code, String content, String operator, JSONObject operatorReturn);
}
