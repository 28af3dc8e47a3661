/*
 * Logs in by phone number and SMS code. The user must tick the agreement box, enter a number,
 * request a code through LoginSmsCodeHelper and type it in; a successful code request starts a
 * 60-second countdown on mHandler. loginV2's reply goes to the static onLoginSuccess, which stores
 * the uid, token and IM signature, logs in to IM if needed, loads base user info, then opens
 * either SetProfileActivity or MainActivity. The main path posts LoginSuccessEvent, which this
 * activity listens for on EventBus to finish itself. onDestroy stops the countdown, unregisters
 * and cancels the tagged requests.
 */
package com.pelbelia.main.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.pelbelia.common.CommonAppConfig;
import com.pelbelia.common.HtmlConfig;
import com.pelbelia.common.activity.AbsActivity;
import com.pelbelia.common.activity.WebViewActivity;
import com.pelbelia.common.bean.UserBean;
import com.pelbelia.common.event.LoginSuccessEvent;
import com.pelbelia.common.http.HttpCallback;
import com.pelbelia.common.interfaces.CommonCallback;
import com.pelbelia.common.utils.DialogUitl;
import com.pelbelia.common.utils.SpUtil;
import com.pelbelia.common.utils.ToastUtil;
import com.pelbelia.common.utils.WordUtil;
import com.pelbelia.im.utils.ImMessageUtil;
import com.pelbelia.main.R;
import com.pelbelia.main.http.MainHttpUtil;
import com.pelbelia.main.utils.LoginSmsCodeHelper;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 短信验证码手机登录
 */
public class LoginPhoneActivity extends AbsActivity {

    private Drawable mCheckedDrawable;
    private Drawable mUnCheckedDrawable;
    /**
     * Agreement checkbox state. It starts false and is flipped by each tap, and login() refuses to
     * proceed until it is true.
     */
    private boolean mChecked;
    private EditText mEditPhone;
    private EditText mEditCode;
    private TextView mBtnCode;
    private Handler mHandler;
    /**
     * Countdown seconds. It is decremented before display, so the first tick shows "59s", and it
     * is set back to 60 when it reaches 0.
     */
    private int mCount = 60;
    private String mGetCodeAgain;
    /**
     * Set after the first successful code request and never cleared here, so later logins only
     * need a code to have been requested once.
     */
    private boolean mHasGetCode;
    /**
     * Read from the "MainType" extra, default 0, and passed unchanged to whichever screen opens
     * after login.
     */
    private int mMainType;
    private ImageView mLoginCheckBox;


    private TextView tv_phone_code;
    /**
     * Sent with both the code request and the login; replaced by the picker's result.
     */
    private String mCountryCode = "86";


    private LoginSmsCodeHelper mLoginSmsCodeHelper;
    /**
     * Created lazily on the first code request and reused for every later one.
     */
    private HttpCallback mGetCodeCallback;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_login_phone;
    }

    @Override
    protected void main() {
        // A missing extra leaves the type at 0.
        mMainType = getIntent().getIntExtra("MainType", 0);
        mCheckedDrawable = ContextCompat.getDrawable(mContext, R.mipmap.bg_login_check_1);
        mUnCheckedDrawable = ContextCompat.getDrawable(mContext, R.mipmap.bg_login_check_0);
        mLoginCheckBox = findViewById(R.id.btn_login_check);
        // Toggles the flag and swaps the image to match, so the icon always reflects mChecked.
        mLoginCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mChecked = !mChecked;
                mLoginCheckBox.setImageDrawable(mChecked ? mCheckedDrawable : mUnCheckedDrawable);
            }
        });
        mGetCodeAgain = WordUtil.getString(R.string.login_get_code_again);
        mEditPhone = findViewById(R.id.edit_phone);
        mEditCode = findViewById(R.id.edit_code);
        mBtnCode = findViewById(R.id.btn_get_code);
        tv_phone_code = findViewById(R.id.tv_phone_code);
        mLoginSmsCodeHelper = new LoginSmsCodeHelper(this);

        // Each message decrements mCount and, while it stays above 0, shows the seconds and
        // schedules the next tick 1 s later. At 0 it shows the retry text, resets to 60 and
        // re-enables the button. For example, 2 → "1s", then 1 → 0 restores the button.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                mCount--;
                if (mCount > 0) {
                    mBtnCode.setText(mCount + "s");
                    // onDestroy nulls mHandler, so a tick arriving after destruction does not
                    // schedule another.
                    if (mHandler != null) {
                        mHandler.sendEmptyMessageDelayed(0, 1000);
                    }
                } else {
                    mBtnCode.setText(mGetCodeAgain);
                    mCount = 60;
                    if (mBtnCode != null) {
                        mBtnCode.setEnabled(true);
                    }
                }
            }
        };
        // Builds the login tip. Each entry of the "message" array names a title; the first
        // occurrence of that title inside login_title becomes a link that opens the entry's url,
        // and titles not found are skipped.
        MainHttpUtil.getLoginInfo(new HttpCallback() {
            @Override
            public void onSuccess(int code, String msg, String[] info) {
                if (code == 0 && info.length > 0) {
                    JSONObject obj = JSON.parseObject(info[0]);
                    TextView tv = findViewById(R.id.login_tip);
                    if (tv != null) {
                        JSONObject loginAlert = obj.getJSONObject("login_alert");
                        String logintitle = loginAlert.getString("login_title");
                        final SpannableString ss = new SpannableString(logintitle);
                        JSONArray arr = JSON.parseArray(loginAlert.getString("message"));
                        int len = arr.size();

                        for (int i = 0; i < len; i++) {
                            final JSONObject item = arr.getJSONObject(i);
                            String text = item.getString("title");
                            // indexOf finds only the first match, so a title that appears twice is
                            // linked once.
                            int start = logintitle.indexOf(text);
                            if (start >= 0) {
                                int end = start + text.length();
                                ss.setSpan(new ClickableSpan() {
                                    @Override
                                    public void updateDrawState(TextPaint ds) {
                                        super.updateDrawState(ds);
                                        //设置颜色
                                        ds.setColor(0xFF3399EE);
                                        //设置下划线
                                        ds.setUnderlineText(false);
                                    }

                                    @Override
                                    public void onClick(View widget) {
                                        WebViewActivity.forward(mContext, item.getString("url"), false);
                                    }
                                }, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            }
                        }
                        // The links only respond to taps because of the LinkMovementMethod set
                        // next; a highlight colour of 0 hides the tap highlight.
                        tv.setText(ss);
                        tv.setMovementMethod(LinkMovementMethod.getInstance());
                        tv.setHighlightColor(0);
                    }
                }
            }
        });
        // The guard keeps a second registration from happening if main() runs again.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

    }


    /**
     * 登录相关操作点击事件
     *
     * @param view
     */
    public void phoneLoginClick(View view) {
        // Dispatches the screen's click targets by view id; any other id is ignored.
        int id = view.getId();
        if (id == R.id.btn_login) {
            login();
        } else if (id == R.id.btn_get_code) {
            getLoginCode();
        } else if (id == R.id.group_login_tip) {
            forwardTip();
        } else if (id == R.id.ll_phone_code) {
            changePhoneCountryCode();
        }
    }

    private void changePhoneCountryCode() {
        // Request code 1002 is the one onActivityResult checks for.
        startActivityForResult(new Intent(mContext, ChoosePhoneCountryCodeActivity.class),1002);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The country code only changes on RESULT_OK with data; the extra key is read as spelled.
        if (requestCode== 1002 && resultCode== RESULT_OK && data!=null){
            if (null!=tv_phone_code){
                mCountryCode=data.getStringExtra("intentPhoneCpuntryCode");
                tv_phone_code.setText(mCountryCode);
            }
        }
    }
    /**
     * 登录
     */
    private void login() {
        // Checks run in order: agreement, phone, code requested, code entered. Each failure shows
        // a toast and stops, and empty fields also take focus.
        if (!mChecked) {
            ToastUtil.show(R.string.login_check_tip);
            return;
        }
        String phone = mEditPhone.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            ToastUtil.show(R.string.login_input_phone);
            mEditPhone.requestFocus();
            return;
        }
        if (!mHasGetCode) {
            ToastUtil.show(R.string.login_get_code_please);
            return;
        }
        String code = mEditCode.getText().toString().trim();
        if (TextUtils.isEmpty(code)) {
            ToastUtil.show(R.string.login_input_code);
            mEditCode.requestFocus();
            return;
        }

        // Reads the invite code stored in preferences under "saved_invite_code" and sends it with
        // the login.
        String inviteCode = SpUtil.getInstance().getStringValue("saved_invite_code");

        // A loading dialog is shown while the request runs, and the reply is handled by
        // onLoginSuccess.
        MainHttpUtil.loginV2(phone, code, mCountryCode, inviteCode, new HttpCallback() {
            @Override
            public void onSuccess(int code, String msg, String[] info) {
                onLoginSuccess(mContext, mMainType, code, msg, info);
            }

            @Override
            public Dialog createLoadingDialog() {
                return DialogUitl.loadingDialog(mContext, WordUtil.getString(com.pelbelia.common.R.string.login_ing));
            }

            @Override
            public boolean showLoadingDialog() {
                return true;
            }
        });
    }

    /**
     * 获取短信验证码
     */
    private void getLoginCode() {
        // Only an empty phone is rejected here, and a request is skipped while the helper reports
        // it is still verifying.
        String phone = mEditPhone.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            ToastUtil.show(R.string.login_input_phone);
            mEditPhone.requestFocus();
            return;
        }

        if (mLoginSmsCodeHelper != null && mLoginSmsCodeHelper.isVerifying()) {
            return;
        }

        mEditCode.requestFocus();
        if (mGetCodeCallback == null) {
            mGetCodeCallback = new HttpCallback() {
                @Override
                public void onSuccess(int code, String msg, String[] info) {
                    // A success marks the code as requested and shows the server's toast text if
                    // it has any. The countdown starts only when shouldStartLoginCodeCountdown
                    // agrees, and the button stays disabled until the countdown ends.
                    if (MainHttpUtil.isLoginGetCodeSuccess(code)) {
                        mHasGetCode = true;
                        String successMsg = MainHttpUtil.getLoginGetCodeToastMsg(code, msg);
                        if (!TextUtils.isEmpty(successMsg)) {
                            ToastUtil.show(successMsg);
                        }
                        if (MainHttpUtil.shouldStartLoginCodeCountdown(code, msg)) {
                            if (mBtnCode != null) {
                                mBtnCode.setEnabled(false);
                            }
                            if (mHandler != null) {
                                mHandler.sendEmptyMessage(0);
                            }
                        }
                    } else if (code == 110) {
                        DialogUitl.showSimpleTipDialog2(mContext, "", msg);
                    } else {
                        ToastUtil.show(msg);
                    }
                }
            };
        }

        if(null!=mLoginSmsCodeHelper){
            mLoginSmsCodeHelper.requestSmsCode(phone,mCountryCode,mGetCodeCallback);
        }
    }

    /**
     * 登录隐私协议
     */
    private void forwardTip() {
        WebViewActivity.forward(mContext, HtmlConfig.LOGIN_PRIVCAY);
    }

    /**
     * The login's answer: stores it, logs in to IM, then opens the profile or main screen. LoginActivity's one-tap
     * login ends here too.
     */
    static void onLoginSuccess(Context context, int mainType, int code, String msg, String[] info) {
        // Success needs code 0 and at least one info item; failures follow the same 110 dialog /
        // toast split as the code request.
        if (code == 0 && info.length > 0) {
            JSONObject obj = JSON.parseObject(info[0]);
            String uid = obj.getString("id");
            Log.d("手机获取登录信息", "uid=" + uid);
            String token = obj.getString("token");
            String appId = obj.getString("tm_appid");
            int isReg = obj.getIntValue("isreg");
            // A first login also applies the default chat music for new users, and is passed on to MainActivity.
            boolean firstLogin = (isReg == 1);
            if (firstLogin) {
                ImMessageUtil.getInstance().applyNewUserChatMusicDefault();
            }
            // When issexrecommend is 1, the login is saved with a false flag and the user is sent
            // to profile setup; otherwise it is saved with true and goes to MainActivity.
            boolean isShowRecommend = (obj.getIntValue("issexrecommend") == 1);

            // 缓存 appId
            CommonAppConfig.getInstance().setTmAppId(appId);

            if (isShowRecommend) {
                //那么保存的时候不跳转
                CommonAppConfig.getInstance().setLoginInfo(uid, token, false);
            } else {
                // 再保存登录信息，跳转
                CommonAppConfig.getInstance().setLoginInfo(uid, token, true);
            }
            // 保存 UserSig
            SpUtil.getInstance().setStringValue("txImUserSign", obj.getString("usersig"));
            // 如果 IM 没登录，先重新 init + 登录
            if (!ImMessageUtil.getInstance().isLoginIM()) {
                Log.i("重新登录IM","登录失败，重新登录IM");
                ImMessageUtil.getInstance().init();
                ImMessageUtil.getInstance().loginImClient();
            }
            getBaseUserInfo(context, mainType, firstLogin, isShowRecommend);

        } else if (code == 110) {
            DialogUitl.showSimpleTipDialog2(context, "", msg);
        } else {
            ToastUtil.show(msg);
        }
    }


    /**
     * 获取基本用户信息
     */
    private static void getBaseUserInfo(final Context context, final int mainType, final boolean firstLogin, final boolean isShowRecommend) {
        // args[0] is cast to UserBean only on the profile path. LoginSuccessEvent is posted only
        // on the MainActivity path, so only that path finishes this screen through the event.
        MainHttpUtil.getBaseInfo(new CommonCallback<Object []>() {
            @Override
            public void callback(Object[] args) {
                if(isShowRecommend){
                    SetProfileActivity.forward(context,(UserBean) args[0],true,mainType);
                }else{
                    MainActivity.forward(context, firstLogin, false, mainType);
                    EventBus.getDefault().post(new LoginSuccessEvent());
                }

            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginSuccessEvent(LoginSuccessEvent e) {
        finish();
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (mLoginSmsCodeHelper != null) {
            mLoginSmsCodeHelper.onConfigurationChanged(newConfig);
        }
    }

    @Override
    protected void onDestroy() {
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        mHandler = null;
        if (mLoginSmsCodeHelper != null) {
            mLoginSmsCodeHelper.destroy();
        }
        //取消网络请求
        MainHttpUtil.cancel("getLoginCode");
        MainHttpUtil.cancel("setLoginInfo");
        MainHttpUtil.cancel("getBaseInfo");
        MainHttpUtil.cancel("getLoginInfo");
        super.onDestroy();
    }

}
