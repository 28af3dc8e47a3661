/*
 * Wraps a Geetest v4 captcha client for one activity and one captcha id, and gives each verify
 * call at most one answer through a Callback. verify builds the client through init when needed,
 * stores the callback, sets the verifying flag and opens the captcha. The client's success and
 * failure listeners clear the flag, take and clear the stored callback, and turn the raw result
 * string into either a parsed GeetestValidateResult or a cancel flag with a message. destroy drops
 * any pending callback and releases the client, so a later verify builds a fresh one.
 */
package com.pelbelia.main.utils;

import android.app.Activity;
import android.content.res.Configuration;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.geetest.captcha.GTCaptcha4Client;
import com.geetest.captcha.GTCaptcha4Config;
import com.pelbelia.main.bean.GeetestValidateResult;

/**
 * Wrapper around the Geetest v4 captcha client.
 */
public class GeetestCaptchaHelper {

    /**
     * Checked against the "code" field of a failure result, or anywhere in its text when that text
     * is not JSON; a match marks the failure as a cancel, which is reported with no message.
     */
    private static final String ERROR_CODE_USER_CANCEL = "-14460";

    private final Activity mActivity;
    private final String mCaptchaId;
    private GTCaptcha4Client mClient;
    private Callback mCallback;
    /**
     * Set from verifyWithCaptcha until either listener fires or destroy runs; verify ignores calls
     * while it is set, so at most one callback is pending.
     */
    private boolean mVerifying;

    public GeetestCaptchaHelper(Activity activity, String captchaId) {
        mActivity = activity;
        mCaptchaId = captchaId;
    }

    public void init() {
        // The client is built once, and only for a non-empty captcha id; with an empty id mClient
        // stays null and verify fails at once.
        if (mClient == null && !TextUtils.isEmpty(mCaptchaId)) {
            GTCaptcha4Config config = new GTCaptcha4Config.Builder()
                    .setDebug(false)
                    .setLanguage("zh")
                    .setTimeOut(10 * 1000)
                    .setCanceledOnTouchOutside(true)
                    .build();
            mClient = GTCaptcha4Client.getClient(mActivity)
                    .init(mCaptchaId, config)
                    .addOnSuccessListener(new GTCaptcha4Client.OnSuccessListener() {
                        @Override
                        public void onSuccess(boolean verifyResult, String result) {
                            mVerifying = false;
                            // Taking and clearing the callback before calling it gives each verify
                            // at most one answer, and a listener that fires after destroy finds
                            // null and does nothing.
                            Callback callback = mCallback;
                            mCallback = null;
                            if (callback == null) {
                                return;
                            }
                            if (!verifyResult) {
                                callback.onFail(false, "验证未通过，请重试");
                                return;
                            }
                            // A passed captcha still counts as a failure unless the result text
                            // parses and the parsed result's isValid check holds.
                            GeetestValidateResult validateResult = parseResponse(result);
                            if (validateResult == null || !validateResult.isValid()) {
                                callback.onFail(false, "验证数据异常，请重试");
                                return;
                            }
                            callback.onSuccess(validateResult);
                        }
                    })
                    .addOnFailureListener(new GTCaptcha4Client.OnFailureListener() {
                        @Override
                        public void onFailure(String result) {
                            mVerifying = false;
                            Callback callback = mCallback;
                            mCallback = null;
                            if (callback == null) {
                                return;
                            }
                            boolean cancel = isUserCancelled(result);
                            // A cancel passes a null message, so the caller should not show it;
                            // any other failure gets the text built by formatFailureMessage.
                            callback.onFail(cancel, cancel ? null : formatFailureMessage(result));
                        }
                    });
        }
    }

    public boolean isVerifying() {
        return mVerifying;
    }

    public void verify(Callback callback) {
        // A second verify while one is open is dropped, and that caller's callback is never
        // called.
        if (mVerifying) {
            return;
        }
        if (mClient == null) {
            init();
        }
        // No captcha id, so no client: the call fails at once and nothing stays open.
        if (mClient == null) {
            callback.onFail(false, "验证失败，请重试");
            return;
        }
        // The callback is stored before the captcha opens so that either listener can find it.
        mCallback = callback;
        mVerifying = true;
        mClient.verifyWithCaptcha();
    }

    public void onConfigurationChanged(Configuration newConfig) {
        if (mClient != null) {
            mClient.configurationChanged(newConfig);
        }
    }

    /**
     * Dropping the callback means a pending verify is never answered; clearing mClient lets a
     * later verify rebuild it through init.
     */
    public void destroy() {
        mCallback = null;
        mVerifying = false;
        if (mClient != null) {
            mClient.destroy();
            mClient = null;
        }
    }

    /**
     * Returns null for empty or unparsable text; fields missing from the JSON come through as null
     * and are left to isValid.
     */
    private static GeetestValidateResult parseResponse(String result) {
        if (TextUtils.isEmpty(result)) {
            return null;
        }
        try {
            JSONObject jsonObject = JSON.parseObject(result);
            return new GeetestValidateResult(
                    jsonObject.getString("lot_number"),
                    jsonObject.getString("captcha_output"),
                    jsonObject.getString("pass_token"),
                    jsonObject.getString("gen_time")
            );
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * For example, {"code":"-14460"} gives true, and so does non-JSON text that contains that
     * code.
     */
    private static boolean isUserCancelled(String result) {
        if (TextUtils.isEmpty(result)) {
            return false;
        }
        try {
            JSONObject jsonObject = JSON.parseObject(result);
            return ERROR_CODE_USER_CANCEL.equals(jsonObject.getString("code"));
        } catch (Exception e) {
            return result.contains(ERROR_CODE_USER_CANCEL);
        }
    }

    /**
     * For example, code "x" with msg "m" gives "m(x)"; msg alone gives "m"; a code alone, empty
     * text or unparsable text gives the fixed default.
     */
    private static String formatFailureMessage(String result) {
        if (TextUtils.isEmpty(result)) {
            return "验证失败，请重试";
        }
        try {
            JSONObject jsonObject = JSON.parseObject(result);
            String code = jsonObject.getString("code");
            String msg = jsonObject.getString("msg");
            if (!TextUtils.isEmpty(code) && !TextUtils.isEmpty(msg)) {
                return msg + "(" + code + ")";
            }
            if (!TextUtils.isEmpty(msg)) {
                return msg;
            }
        } catch (Exception ignored) {
        }
        return "验证失败，请重试";
    }

    /**
     * In onFail, isCancel true means the user closed the captcha and msg is null.
     */
    public interface Callback {
        void onSuccess(GeetestValidateResult result);

        void onFail(boolean isCancel, String msg);
    }
}
