// Plain stand-in for the JVerification one-tap sign-in SDK's request callback.
package cn.jiguang.verifysdk.api;

public interface RequestCallback<T> {

    void onResult(int code, T msg);
}
