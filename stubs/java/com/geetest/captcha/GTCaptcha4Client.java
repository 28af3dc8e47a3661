// Plain stand-in for the Geetest v4 captcha client: every verification passes, reported on the main looper with
// a result (lot_number, captcha_output, pass_token, gen_time) made from the captcha id and the time, unless a test's
// own call (answerNext) sets the next answer.
package com.geetest.captcha;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class GTCaptcha4Client {

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private String mCaptchaId;
    private OnSuccessListener mOnSuccessListener;
    private OnFailureListener mOnFailureListener;
    private static Boolean sNextVerifyResult;
    private static String sNextText;

    private GTCaptcha4Client() {
    }

    public static GTCaptcha4Client getClient(Activity activity) {
        return new GTCaptcha4Client();
    }

    public GTCaptcha4Client init(String captchaId, GTCaptcha4Config config) {
        mCaptchaId = captchaId;
        return this;
    }

    public GTCaptcha4Client addOnSuccessListener(OnSuccessListener listener) {
        mOnSuccessListener = listener;
        return this;
    }

    public GTCaptcha4Client addOnFailureListener(OnFailureListener listener) {
        mOnFailureListener = listener;
        return this;
    }

    /** For tests only: the next verification reports onSuccess(verifyResult, text), or onFailure(text) when verifyResult is null. */
    public static void answerNext(Boolean verifyResult, String text) {
        sNextVerifyResult = verifyResult;
        sNextText = text == null ? "" : text;
    }

    public GTCaptcha4Client verifyWithCaptcha() {
        final long now = System.currentTimeMillis();
        String lotNumber = uuid(mCaptchaId + ":" + now);
        final JSONObject result = new JSONObject();
        result.put("captcha_id", mCaptchaId);
        result.put("lot_number", lotNumber);
        result.put("captcha_output", uuid(lotNumber + ":output"));
        result.put("pass_token", uuid(lotNumber + ":" + mCaptchaId + ":pass"));
        result.put("gen_time", String.valueOf(now / 1000));
        final Boolean verifyResult = sNextText == null ? Boolean.TRUE : sNextVerifyResult;
        final String text = sNextText == null ? result.toJSONString() : sNextText;
        sNextText = null;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (verifyResult == null && mOnFailureListener != null) {
                    mOnFailureListener.onFailure(text);
                } else if (verifyResult != null && mOnSuccessListener != null) {
                    mOnSuccessListener.onSuccess(verifyResult, text);
                }
            }
        });
        return this;
    }

    public void configurationChanged(Configuration newConfig) {
    }

    public void destroy() {
        mHandler.removeCallbacksAndMessages(null);
        mOnSuccessListener = null;
        mOnFailureListener = null;
    }

    private static String uuid(String seed) {
        return UUID.nameUUIDFromBytes(seed.getBytes(StandardCharsets.UTF_8)).toString().replace("-", "");
    }

    public interface OnSuccessListener {
        void onSuccess(boolean verifyResult, String result);
    }

    public interface OnFailureListener {
        void onFailure(String result);
    }
}
