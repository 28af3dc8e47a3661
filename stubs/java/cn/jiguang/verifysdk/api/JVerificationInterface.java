// Plain stand-in for the JVerification one-tap sign-in SDK: init succeeds (8000), but this device cannot use
// one-tap sign-in, so pre-login (7001) and login-auth (6001) fail and the app falls back to SMS login. Only a test's own
// call (setVerifiedPhoneForTest) lets pre-login (7000) and login-auth (6000) succeed, with the token "jverify:PHONE".
package cn.jiguang.verifysdk.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class JVerificationInterface {

    private static final String NOT_SUPPORTED = "当前网络环境不支持一键登录";
    private static String sVerifiedPhone;

    /** Test-only: the carrier verifies this phone (null: this device can't use one-tap again). */
    public static void setVerifiedPhoneForTest(String phone) {
        sVerifiedPhone = phone;
    }

    public static void setDebugMode(boolean debug) {
    }

    public static void init(Context context, int timeout, final RequestCallback<String> callback) {
        post(new Runnable() {
            @Override
            public void run() {
                callback.onResult(8000, "init success");
            }
        });
    }

    public static boolean checkVerifyEnable(Context context) {
        return sVerifiedPhone != null;
    }

    public static void preLogin(Context context, int timeout, final PreLoginListener listener) {
        post(new Runnable() {
            @Override
            public void run() {
                if (sVerifiedPhone != null) {
                    listener.onResult(7000, "预取号成功", null);
                } else {
                    listener.onResult(7001, NOT_SUPPORTED, null);
                }
            }
        });
    }

    public static void setCustomUIWithConfig(JVerifyUIConfig config) {
    }

    public static void loginAuth(Activity activity, final VerifyListener listener) {
        post(new Runnable() {
            @Override
            public void run() {
                if (sVerifiedPhone != null) {
                    listener.onResult(6000, "jverify:" + sVerifiedPhone, "CM", null);
                } else {
                    listener.onResult(6001, NOT_SUPPORTED, "", null);
                }
            }
        });
    }

    public static void dismissLoginAuthActivity() {
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
