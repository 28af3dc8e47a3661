// Working replacement for the Tencent IM SDK's V2TIM API: an in-process message service (init, login as one user
// at a time, and the message and conversation managers). Callbacks are delivered on the main looper.
package com.tencent.imsdk.v2;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

public class V2TIMManager {

    public static final int V2TIM_STATUS_LOGINED = 1;
    public static final int V2TIM_STATUS_LOGINING = 2;
    public static final int V2TIM_STATUS_LOGOUT = 3;

    static final int ERR_SDK_NOT_INITIALIZED = 6013;
    static final int ERR_SDK_NOT_LOGGED_IN = 6014;
    static final int ERR_INVALID_PARAMETERS = 6017;

    private static final V2TIMManager sInstance = new V2TIMManager();
    private static final V2TIMMessageManager sMessageManager = new V2TIMMessageManager();
    private static final V2TIMConversationManager sConversationManager = new V2TIMConversationManager();

    private boolean mInited;
    private volatile String mLoginUser;

    public static V2TIMManager getInstance() {
        return sInstance;
    }

    public static V2TIMMessageManager getMessageManager() {
        return sMessageManager;
    }

    public static V2TIMConversationManager getConversationManager() {
        return sConversationManager;
    }

    /** As the SDK does, an app id that is not a real one (0 or less) is refused. */
    public boolean initSDK(Context context, int sdkAppID, V2TIMSDKConfig config) {
        if (sdkAppID <= 0) {
            return false;
        }
        mInited = true;
        return true;
    }

    /**
     * Logging in as another user replaces the current login, so one process can act as several users in turn.
     */
    public void login(String userID, String userSig, V2TIMCallback callback) {
        if (!mInited) {
            error(callback, ERR_SDK_NOT_INITIALIZED, "sdk not initialized");
        } else if (TextUtils.isEmpty(userID) || TextUtils.isEmpty(userSig)) {
            error(callback, ERR_INVALID_PARAMETERS, "invalid userID or userSig");
        } else {
            // Any non-empty userSig is accepted and the login takes effect at once; the SDK checks
            // the signature with its server before it reports success.
            mLoginUser = userID;
            success(callback);
            sConversationManager.notifyTotalUnread(userID);
        }
    }

    public void logout(V2TIMCallback callback) {
        mLoginUser = null;
        success(callback);
    }

    /**
     * Null when nobody is logged in.
     */
    public String getLoginUser() {
        return mLoginUser;
    }

    public int getLoginStatus() {
        // V2TIM_STATUS_LOGINING is never returned here because login finishes at once, while the
        // SDK reports it while a login is under way.
        return mLoginUser != null ? V2TIM_STATUS_LOGINED : V2TIM_STATUS_LOGOUT;
    }

    static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    static void success(final V2TIMCallback callback) {
        if (callback != null) {
            post(new Runnable() {
                @Override
                public void run() {
                    callback.onSuccess();
                }
            });
        }
    }

    static void error(final V2TIMCallback callback, final int code, final String desc) {
        if (callback != null) {
            post(new Runnable() {
                @Override
                public void run() {
                    callback.onError(code, desc);
                }
            });
        }
    }

    static <T> void success(final V2TIMValueCallback<T> callback, final T value) {
        if (callback != null) {
            post(new Runnable() {
                @Override
                public void run() {
                    callback.onSuccess(value);
                }
            });
        }
    }

    static void error(final V2TIMValueCallback<?> callback, final int code, final String desc) {
        if (callback != null) {
            post(new Runnable() {
                @Override
                public void run() {
                    callback.onError(code, desc);
                }
            });
        }
    }
}
