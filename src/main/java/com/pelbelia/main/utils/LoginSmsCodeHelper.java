/*
 * Sends the SMS-code and password-login requests, adding a Geetest captcha result when the shared
 * config turns the SMS captcha on. requestWithCaptcha picks the path. With the captcha on, it runs
 * the captcha first and sends the request with the result. Otherwise it sends the request bare,
 * and on a CODE_CAPTCHA_REJECTED reply it reloads the config, runs the captcha and sends again.
 * refreshGeetestConfig writes the server's switch and id into the shared ConfigBean, so later
 * requests take the right path; one GeetestCaptchaHelper is kept and rebuilt whenever the captcha
 * id changes.
 */
package com.pelbelia.main.utils;

import android.app.Activity;
import android.content.res.Configuration;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.pelbelia.common.CommonAppConfig;
import com.pelbelia.common.bean.ConfigBean;
import com.pelbelia.common.http.HttpCallback;
import com.pelbelia.common.http.HttpClient;
import com.pelbelia.common.utils.ToastUtil;
import com.pelbelia.main.bean.GeetestValidateResult;
import com.pelbelia.main.http.MainHttpUtil;

public class LoginSmsCodeHelper {

    private static final String TAG_REFRESH_GEETEST_CONFIG = "loginRefreshGeetestConfig";
    /**
     * A business code in the code argument of onSuccess; CaptchaAwareCallback sends it to
     * onCaptchaRejected instead of to the caller.
     */
    private static final int CODE_CAPTCHA_REJECTED = 1017;

    private final Activity mActivity;
    private GeetestCaptchaHelper mGeetestCaptchaHelper;
    private String mGeetestCaptchaId;
    /**
     * Set only for a refresh that has a listener, so isVerifying stays true between a rejection
     * and the captcha opening.
     */
    private boolean mRefreshingConfig;

    public LoginSmsCodeHelper(Activity activity) {
        mActivity = activity;
    }

    public static boolean isSmsGeetestEnabled(ConfigBean configBean) {
        // Needs both switch 1 and a non-empty id; for example, switch 1 with an empty id gives
        // false and the request goes out without a captcha.
        return configBean != null
                && configBean.getSmsGeetestSwitch() == 1
                && !TextUtils.isEmpty(configBean.getGeetestCaptchaId());
    }

    public boolean isVerifying() {
        // Lets callers block repeat taps while the config reloads or the captcha is open.
        return mRefreshingConfig
                || (mGeetestCaptchaHelper != null && mGeetestCaptchaHelper.isVerifying());
    }

    public void requestSmsCode(final String phoneNum, final String countryCode, final HttpCallback callback) {
        requestWithCaptcha(new CaptchaRequest() {
            @Override
            public void send(GeetestValidateResult result, HttpCallback callback) {
                MainHttpUtil.getLoginCodeV2(phoneNum, countryCode, result, callback);
            }
        }, callback);
    }

    public void requestPasswordLogin(final String phoneNum,
                                     final String password,
                                     final String countryCode,
                                     final HttpCallback callback) {
        requestWithCaptcha(new CaptchaRequest() {
            @Override
            public void send(GeetestValidateResult result, HttpCallback callback) {
                MainHttpUtil.loginPasswordV2(phoneNum, password, countryCode, result, callback);
            }
        }, callback);
    }

    private void requestWithCaptcha(final CaptchaRequest request, final HttpCallback callback) {
        ConfigBean configBean = CommonAppConfig.getInstance().getConfig();
        if (isSmsGeetestEnabled(configBean)) {
            // If the captcha fails or is cancelled, the request is never sent and the caller's
            // callback is not called.
            verifyWithGeetest(configBean.getGeetestCaptchaId(), new OnGeetestVerified() {
                @Override
                public void onVerified(GeetestValidateResult result) {
                    request.send(result, new CaptchaAwareCallback(callback) {
                        @Override
                        void onCaptchaRejected(int code, String msg, String[] info) {
                            // Rejected even with a captcha: the config reloads in the background
                            // without a listener so the next try uses the latest id, and the
                            // rejection goes to the caller unchanged.
                            refreshGeetestConfig(null);
                            callback.onSuccess(code, msg, info);
                        }
                    });
                }
            });
            return;
        }

        // Without the captcha the request goes out bare; only a CODE_CAPTCHA_REJECTED reply starts
        // the reload and captcha path.
        request.send(null, new CaptchaAwareCallback(callback) {
            @Override
            void onCaptchaRejected(final int code, final String msg, final String[] info) {
                refreshGeetestConfig(new OnGeetestConfigRefreshed() {
                    @Override
                    public void onRefreshed(String refreshedCaptchaId) {
                        // An empty id means the reload gave no usable id or the server has the
                        // captcha off, so the first rejection is passed to the caller.
                        if (TextUtils.isEmpty(refreshedCaptchaId)) {
                            callback.onSuccess(code, msg, info);
                            return;
                        }
                        verifyWithGeetest(refreshedCaptchaId, new OnGeetestVerified() {
                            @Override
                            public void onVerified(GeetestValidateResult result) {
                                // The resend uses the caller's callback directly, so a second
                                // rejection reaches the caller and does not start another reload.
                                request.send(result, callback);
                            }
                        });
                    }
                });
            }
        });
    }

    private void refreshGeetestConfig(final OnGeetestConfigRefreshed listener) {
        // A null listener makes this a background reload: the flag is not set and onFinish returns
        // early.
        if (listener != null) {
            mRefreshingConfig = true;
        }
        HttpClient.getInstance()
                .get("Home.getConfig", TAG_REFRESH_GEETEST_CONFIG)
                .execute(new HttpCallback() {
                    // Holds an id only when the server has the switch on and sends a non-empty id;
                    // otherwise it stays null, which onFinish hands on as "no captcha".
                    private String mCaptchaId;

                    @Override
                    public void onSuccess(int code, String msg, String[] info) {
                        if (code != 0 || info == null || info.length == 0) {
                            return;
                        }
                        try {
                            JSONObject jsonObject = JSON.parseObject(info[0]);
                            int smsGeetestSwitch = jsonObject.getIntValue("sms_geetest_switch");
                            String captchaId = jsonObject.getString("geetest_captcha_id");
                            ConfigBean configBean = CommonAppConfig.getInstance().getConfig();
                            // The shared config is updated even when the switch is off, so
                            // isSmsGeetestEnabled sees the latest server values on later requests.
                            if (configBean != null) {
                                configBean.setSmsGeetestSwitch(smsGeetestSwitch);
                                configBean.setGeetestCaptchaId(captchaId);
                            }
                            if (smsGeetestSwitch == 1 && !TextUtils.isEmpty(captchaId)) {
                                mCaptchaId = captchaId;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        if (listener == null) {
                            return;
                        }
                        mRefreshingConfig = false;
                        // On a finishing or destroyed activity the listener is skipped, so no
                        // captcha opens and the caller hears nothing more.
                        if (mActivity == null || mActivity.isFinishing() || mActivity.isDestroyed()) {
                            return;
                        }
                        listener.onRefreshed(mCaptchaId);
                    }
                });
    }

    private void verifyWithGeetest(String captchaId, final OnGeetestVerified onVerified) {
        // A first call or a new id replaces the helper, after destroying the old one; the same id
        // reuses it.
        if (mGeetestCaptchaHelper == null || !TextUtils.equals(mGeetestCaptchaId, captchaId)) {
            if (mGeetestCaptchaHelper != null) {
                mGeetestCaptchaHelper.destroy();
            }
            mGeetestCaptchaId = captchaId;
            mGeetestCaptchaHelper = new GeetestCaptchaHelper(mActivity, captchaId);
            mGeetestCaptchaHelper.init();
        }

        // A captcha already open drops this call, and its onVerified never runs.
        if (mGeetestCaptchaHelper.isVerifying()) {
            return;
        }

        mGeetestCaptchaHelper.verify(new GeetestCaptchaHelper.Callback() {
            @Override
            public void onSuccess(GeetestValidateResult result) {
                onVerified.onVerified(result);
            }

            @Override
            public void onFail(boolean isCancel, String msg) {
                // Failures only show a toast and cancels show nothing; in both cases the pending
                // request is dropped.
                if (!isCancel && !TextUtils.isEmpty(msg)) {
                    ToastUtil.show(msg);
                }
            }
        });
    }

    public void onConfigurationChanged(Configuration newConfig) {
        if (mGeetestCaptchaHelper != null) {
            mGeetestCaptchaHelper.onConfigurationChanged(newConfig);
        }
    }

    public void destroy() {
        // Cancels the config request by its tag before the flag is cleared and the helper
        // released.
        HttpClient.getInstance().cancel(TAG_REFRESH_GEETEST_CONFIG);
        mRefreshingConfig = false;
        if (mGeetestCaptchaHelper != null) {
            mGeetestCaptchaHelper.destroy();
            mGeetestCaptchaHelper = null;
        }
        // Cleared so that the next verifyWithGeetest builds a new helper.
        mGeetestCaptchaId = null;
    }

    private interface CaptchaRequest {
        void send(GeetestValidateResult validateResult, HttpCallback callback);
    }

    private interface OnGeetestConfigRefreshed {
        void onRefreshed(String captchaId);
    }

    private interface OnGeetestVerified {
        void onVerified(GeetestValidateResult result);
    }

    /**
     * Forwards each overridden hook to the wrapped callback, except an onSuccess whose code is
     * CODE_CAPTCHA_REJECTED, which goes to the subclass's onCaptchaRejected instead.
     */
    private abstract static class CaptchaAwareCallback extends HttpCallback {

        private final HttpCallback mDelegate;

        CaptchaAwareCallback(HttpCallback delegate) {
            mDelegate = delegate;
        }

        @Override
        public void onSuccess(int code, String msg, String[] info) {
            if (code == CODE_CAPTCHA_REJECTED) {
                onCaptchaRejected(code, msg, info);
                return;
            }
            mDelegate.onSuccess(code, msg, info);
        }

        @Override
        public void onStart() {
            mDelegate.onStart();
        }

        @Override
        public void onFinish() {
            mDelegate.onFinish();
        }

        @Override
        public void onError() {
            mDelegate.onError();
        }

        @Override
        public void onLoginInvalid() {
            mDelegate.onLoginInvalid();
        }

        @Override
        public boolean isUseLoginInvalid() {
            return mDelegate.isUseLoginInvalid();
        }

        abstract void onCaptchaRejected(int code, String msg, String[] info);
    }
}
