/*
 * Wraps the Jiguang one-tap verification SDK in a process-wide singleton that moves through three
 * stages: SDK initialization, number pre-fetch, and opening the authorization page to obtain a
 * login token. init() sets the shared flags from the SDK's asynchronous result and then drains a
 * queue of callbacks gathered while it ran, which is how preLogin() calls made too early are
 * deferred instead of rejected. preLogin() and login() check the init flags and the carrier
 * environment first and report problems through their own callback types without reaching the SDK.
 * SDK result codes are mapped to success, cancel or failure before callers see them.
 */
package com.pelbelia.common.utils;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import cn.jiguang.verifysdk.api.JVerificationInterface;
import cn.jiguang.verifysdk.api.JVerifyUIConfig;
import cn.jiguang.verifysdk.api.PreLoginListener;
import cn.jiguang.verifysdk.api.RequestCallback;
import cn.jiguang.verifysdk.api.VerifyListener;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 极光一键登录认证管理（业务层封装）
 * 负责 SDK 配置、回调和常见错误码处理
 */
public class JGVerificationManager {

    private static final String TAG = "JGVerification";
    private static JGVerificationManager sInstance;
    /**
     * Set once an init result has arrived, whether it succeeded or not; mInitSuccess tells which.
     */
    private boolean mInitialized = false;
    private boolean mInitSuccess = false;
    /**
     * True only between starting the SDK init and its callback; while set, init() and preLogin()
     * queue their work instead of starting another init.
     */
    private boolean mInitializing = false;
    /**
     * Assigned only from a pre-fetch result, so it reflects the most recent doPreLogin outcome and
     * keeps that value if a later environment check fails.
     */
    private boolean mPreLoginSuccess = false;
    private Context mContext;
    /**
     * Filled only while mInitializing is true and emptied in the init callback.
     */
    private final List<InitCallback> mPendingInitCallbacks = new ArrayList<>();

    /** 极光一键登录回调 */
    public interface JGLoginCallback {
        /**
         * Receives the SDK content from a 6000 result, which is the login token.
         */
        void onSuccess(String loginToken);

        /**
         * The code is either -1 or -2 produced locally, or the raw SDK code for any other result.
         */
        void onFailed(int code, String msg);

        /**
         * Called only for SDK code 6002.
         */
        void onCancel();
    }

    /** 初始化结果回调 */
    public interface InitCallback {
        /**
         * Also invoked for callers that were queued while initialization was running.
         */
        void onResult(boolean success, String msg);
    }

    /** 预取号结果回调 */
    public interface PreLoginCallback {
        /**
         * success is true only when the pre-fetch returned 7000.
         */
        void onResult(boolean success, String msg);
    }

    /**
     * Private so the only instance comes from getInstance().
     */
    private JGVerificationManager() {
    }

    public static synchronized JGVerificationManager getInstance() {
        if (sInstance == null) {
            sInstance = new JGVerificationManager();
        }
        return sInstance;
    }

    /** 初始化 SDK（不带回调） */
    public void init(Context context, String appKey) {
        // A null callback means the result is only logged.
        init(context, appKey, null);
    }

    /** 初始化 SDK（带回调） */
    public void init(Context context, String appKey, final InitCallback callback) {
        // 已初始化且成功，直接回调
        if (mInitialized && mInitSuccess) {
            // A finished but failed init does not stop here, so calling init() again retries the
            // SDK.
            Log.d(TAG, "SDK已初始化成功，跳过");
            if (callback != null) {
                callback.onResult(true, "SDK已初始化");
            }
            return;
        }

        // 正在初始化中，保存回调等待结果
        if (mInitializing) {
            Log.d(TAG, "SDK正在初始化中，等待结果");
            // Every waiting callback is kept, so a later call made during initialization does not
            // replace an earlier one, such as one queued by preLogin().
            if (callback != null) {
                mPendingInitCallbacks.add(callback);
            }
            return;
        }

        // Keeping the application context rather than the caller's context stops the singleton
        // from holding an Activity after it closes.
        mContext = context.getApplicationContext();
        mInitializing = true;

        // 关闭调试模式
        JVerificationInterface.setDebugMode(false);

        Log.d(TAG, "开始初始化极光认证SDK, appKey: " + appKey);

        JVerificationInterface.init(mContext, 10000, new RequestCallback<String>() {
            @Override
            public void onResult(int code, String result) {
                // Flags are updated before any callback runs, so a callback that calls preLogin()
                // or login() sees the final state instead of being queued again.
                mInitializing = false;
                mInitialized = true;
                if (code == 8000) {
                    mInitSuccess = true;
                    Log.d(TAG, "SDK初始化成功: code=" + code + ", msg=" + result);
                } else {
                    mInitSuccess = false;
                    Log.e(TAG, "SDK初始化失败: code=" + code + ", msg=" + result);
                }
                // 回调初始化结果
                if (callback != null) { callback.onResult(mInitSuccess, result); }
                // 也通知等待中的回调
                List<InitCallback> pending = new ArrayList<>(mPendingInitCallbacks);
                mPendingInitCallbacks.clear();
                for (InitCallback pendingCallback : pending) {
                    pendingCallback.onResult(mInitSuccess, result);
                }
            }
        });
    }

    /** 初始化是否成功 */
    public boolean isInitSuccess() {
        return mInitialized && mInitSuccess;
    }

    /**
     * 预取号
     * 应在 init() 成功后调用
     */
    public void preLogin(final PreLoginCallback callback) {
        // 正在初始化，等待初始化完成后再取号
        if (mInitializing) {
            // With init still running, the pre-fetch is wrapped as an init callback and runs only
            // after a successful init result.
            Log.d(TAG, "SDK正在初始化，等待完成后预取号");
            // Queued beside any callback passed to init() while initialization is still running.
            mPendingInitCallbacks.add(new InitCallback() {
                @Override
                public void onResult(boolean success, String msg) {
                    if (success) {
                        doPreLogin(callback);
                    } else {
                        Log.e(TAG, "SDK初始化失败，无法预取号");
                        // On a failed init the pre-fetch is never attempted; the SDK message is
                        // appended to the local prefix.
                        if (callback != null) { callback.onResult(false, "SDK初始化失败: " + msg); }
                    }
                }
            });
            return;
        }
        // Covers both init never having been called and init having finished with a non-8000 code.
        if (!mInitialized || !mInitSuccess) {
            Log.e(TAG, "SDK未初始化或初始化失败");
            if (callback != null) {
                callback.onResult(false, "SDK未初始化");
            }
            return;
        }
        doPreLogin(callback);
    }

    private void doPreLogin(final PreLoginCallback callback) {
        // 运营商环境检测
        if (!checkVerifyEnable()) {
            Log.w(TAG, "当前网络环境不支持一键登录");
            if (callback != null) {
                callback.onResult(false, "当前网络环境不支持一键登录");
            }
            return;
        }
        JVerificationInterface.preLogin(mContext, 5000, new PreLoginListener() {
            @Override
            public void onResult(int code, String content, JSONObject operatorReturn) {
                // operatorReturn may be null; operator then stays empty and is used only for
                // logging.
                String operator = "";
                if (operatorReturn != null) {
                    operator = operatorReturn.optString("operator", "");
                }
                Log.d(TAG, "预取号结果: code=" + code + ", content=" + content + ", operator=" + operator);
                // Only code 7000 counts as success; content is passed to the caller in both cases.
                mPreLoginSuccess = (code == 7000);
                if (callback != null) {
                    callback.onResult(mPreLoginSuccess, content);
                }
            }
        });
    }

    /** 判断当前网络环境是否支持认证 */
    public boolean checkVerifyEnable() {
        // Returns false until an init result has arrived; after a failed init the SDK check still
        // runs.
        if (!mInitialized) {return false;}
        return JVerificationInterface.checkVerifyEnable(mContext);
    }

    /** 预取号是否成功 */
    public boolean isPreLoginSuccess() {
        return mPreLoginSuccess;
    }

    /**
     * 唤起一键登录授权页
     * @param activity 当前 Activity
     * @param callback 结果回调
     */
    public void login(final Activity activity, final JGLoginCallback callback) {
        // Codes -1 and -2 are local, so callers can tell them apart from SDK failure codes passed
        // through below.
        if (!mInitialized || !mInitSuccess) {
            Log.e(TAG, "SDK未初始化或初始化失败");
            if (callback != null) {
                callback.onFailed(-1, "SDK未初始化，请使用其他方式登录");
            }
            return;
        }

        // 运营商环境检测
        if (!checkVerifyEnable()) {
            Log.w(TAG, "当前网络环境不支持一键登录");
            if (callback != null) {
                callback.onFailed(-2, "当前网络环境不支持一键登录，请使用其他方式登录");
            }
            return;
        }

        // 配置自定义授权页 UI
        JVerificationInterface.setCustomUIWithConfig(buildUIConfig(activity));

        JVerificationInterface.loginAuth(activity,
                new VerifyListener() {
            @Override
            public void onResult(int code, String content, String operator, JSONObject operatorMessage) {
                // 成功时 content 为 loginToken，不写入日志
                Log.d(TAG, "登录结果: code=" + code + ", content=" + (code == 6000 ? "***" : content)
                        + ", operator=" + operator);
                // Activity 已销毁时不再回调
                if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
                    // The result is dropped here even on success, so the caller gets no callback
                    // at all once its Activity is finishing or destroyed.
                    Log.w(TAG, "Activity已销毁，跳过回调");
                    return;
                }
                if (code == 6000) {
                    // 登录成功，content 为 loginToken
                    Log.d(TAG, "一键登录成功，获取到loginToken");
                    // For example, code 6000 with content "abc" delivers onSuccess("abc"); 6002
                    // goes to onCancel(); 6001 would reach onFailed(6001, content).
                    if (callback != null) { callback.onSuccess(content); }
                } else if (code == 6002) {
                    // 用户取消登录
                    Log.d(TAG, "用户取消登录");
                    if (callback != null) { callback.onCancel(); }
                } else {
                    // 其他错误码
                    Log.e(TAG, "登录失败: " + code + " - " + content);
                    if (callback != null) { callback.onFailed(code, content); }
                }
            }
        });
    }

    /** 关闭授权页 */
    public void dismissLoginAuth() {
        // Does nothing until an init result has arrived.
        if (!mInitialized) { return; }
        JVerificationInterface.dismissLoginAuthActivity();
    }

    /** 配置自定义授权页 UI */
    private JVerifyUIConfig buildUIConfig(Activity activity) {
        // 导航栏
        return new JVerifyUIConfig.Builder()
                .setStatusBarColorWithNav(true)
                .setStatusBarDarkMode(true)
                .setNavColor(0xFFFFFFFF)
                .setNavText("一键登录")
                .setNavTextColor(0xFF333333)
                .setNavReturnImgPath("icon_back")
                // Logo
                .setLogoWidth(80)
                .setLogoHeight(80)
                .setLogoOffsetY(100)
                .setLogoHidden(false)
                // 手机号码
                .setNumberColor(0xFF333333)
                .setNumberSize(24)
                .setNumFieldOffsetY(200)
                // 品牌文字
                .setSloganTextColor(0xFF999999)
                .setSloganTextSize(12)
                .setSloganOffsetY(240)
                // 登录按钮
                .setLogBtnText("本机号码一键登录")
                .setLogBtnTextColor(0xFFFFFFFF)
                .setLogBtnTextSize(16)
                .setLogBtnWidth(280)
                .setLogBtnHeight(48)
                .setLogBtnOffsetY(280)
                // 条款勾选（不隐藏，保持可交互）
                .setPrivacyCheckboxHidden(false)
                .setPrivacyState(true)
                .setPrivacyTextSize(12)
                .setPrivacyOffsetY(15)
                .setPrivacyTextCenterGravity(true)
                .setPrivacyWithBookTitleMark(true)
                .setPrivacyCheckboxSize(15)
                // 隐私协议页 UI
                .setPrivacyNavColor(0xFFFFFFFF)
                .setPrivacyNavTitleTextColor(0xFF333333)
                .setPrivacyNavTitleTextSize(16)
                .build();
    }
}
