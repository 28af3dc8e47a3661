/*
 * Resets a login password using a phone number and an SMS code. getLoginCode() checks the phone,
 * does nothing while LoginSmsCodeHelper reports verifying, and asks the helper for a code with
 * area code "86". A successful reply sets mHasGetCode and may start a countdown on mHandler that
 * keeps the button disabled until it ends. register() checks the phone, the code request, the code
 * and the password in that order, then calls resetLoginPassword. On code 0 it returns the phone
 * and password with result 1001 and finishes.
 */
package com.pelbelia.main.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.pelbelia.common.activity.AbsActivity;
import com.pelbelia.common.http.HttpCallback;
import com.pelbelia.common.utils.DialogUitl;
import com.pelbelia.common.utils.ToastUtil;
import com.pelbelia.common.utils.WordUtil;
import com.pelbelia.main.R;
import com.pelbelia.main.http.MainHttpUtil;
import com.pelbelia.main.utils.LoginSmsCodeHelper;

import java.util.Arrays;

/**
 * 忘记密码页面
 */
public class ForgetLoginActivity extends AbsActivity implements View.OnClickListener {
    private EditText editPassword;//1、密码
    private EditText editPhone;//2、电话号码
    private TextView btnGetCode;//3、获取验证码按钮
    private TextView btnRegister;//4、提交按钮
    private EditText editCode;//5、验证码
    /**
     * Resolved once in main() and shown on the button when the countdown ends.
     */
    private String mGetCodeAgain;
    private static final int TOTAL = 60;
    /**
     * Counts down from TOTAL and is reset to TOTAL at the end, so every countdown starts from 60.
     */
    private int mCount = TOTAL;
    private boolean mIsShowRecommend;
    private boolean mFirstLogin;
    private Handler mHandler;
    private LoginSmsCodeHelper mLoginSmsCodeHelper;
    private HttpCallback mGetCodeCallback;//13、获取验证码返回
    private int mMainType;
    /**
     * Set only by a successful code request and never cleared. register() refuses to submit until
     * it is true.
     */
    private boolean mHasGetCode;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_forget_login;
    }

    @Override
    protected void main() {
        //获取从上个页面传入的参数
        mMainType = getIntent().getIntExtra("MainType", 0);
        //初始化Views
        editPhone = findViewById(R.id.edit_phone);
        editCode = findViewById(R.id.edit_code);
        editPassword = findViewById(R.id.edit_password);
        btnGetCode = findViewById(R.id.btn_get_code);
        btnRegister = findViewById(R.id.btn_register);
        // Clears the phone field. This button has its own listener rather than going through
        // onClick.
        findViewById(R.id.iv_phone_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editPhone.setText("");
            }
        });
        btnGetCode.setOnClickListener(this);
        btnRegister.setOnClickListener(this);
        mLoginSmsCodeHelper = new LoginSmsCodeHelper(this);
        mGetCodeAgain = WordUtil.getString(R.string.login_get_code_again);

        //验证码倒计时
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // Worked count: the first message turns 60 into 59 and shows "59s". The sixtieth
                // message, about 59 seconds later, reaches 0, shows mGetCodeAgain, re-enables the
                // button and resets mCount.
                mCount--;
                if (mCount > 0) {
                    btnGetCode.setText(mCount + "s");
                    if (mHandler != null) {
                        // The countdown keeps going by reposting one message per second. onDestroy
                        // removes pending messages, which ends the chain.
                        mHandler.sendEmptyMessageDelayed(0, 1000);
                    }
                } else {
                    btnGetCode.setText(mGetCodeAgain);
                    mCount = TOTAL;
                    if (btnGetCode != null) {
                        btnGetCode.setEnabled(true);
                    }
                }
            }
        };
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_get_code) {//14、按下按钮获取验证码
            getLoginCode();
        } else if (id == R.id.btn_register) {//15、按钮提交
            register();
        }
    }

    /**
     * 获取登录验证码
     */
    private void getLoginCode() {
        String phone = editPhone.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            ToastUtil.show(R.string.login_input_phone);
            editPhone.requestFocus();
            return;
        }
        // While the helper is verifying, a second tap does nothing, so two requests cannot
        // overlap.
        if (mLoginSmsCodeHelper != null && mLoginSmsCodeHelper.isVerifying()) {
            return;
        }
        editCode.requestFocus();
        // The callback is created once and reused for every later request on this screen.
        if (mGetCodeCallback == null) {
            mGetCodeCallback = new HttpCallback() {
                @Override
                public void onSuccess(int code, String msg, String[] info) {
                    if (MainHttpUtil.isLoginGetCodeSuccess(code)) {
                        mHasGetCode = true;
                        String toastMsg = MainHttpUtil.getLoginGetCodeToastMsg(code, msg);
                        if (!TextUtils.isEmpty(toastMsg)) {
                            ToastUtil.show(toastMsg);
                        }
                        // Some success codes only show a toast. In that case the button stays
                        // enabled, but mHasGetCode is already true.
                        if (!MainHttpUtil.shouldStartLoginCodeCountdown(code, msg)) {
                            return;
                        }
                        if (btnGetCode != null) {
                            btnGetCode.setEnabled(false);
                        }
                        if (mHandler != null) {
                            mHandler.sendEmptyMessage(0);//开始倒计时，每隔1s执行一次
                        }
                    } else if (code == 110) {
                        DialogUitl.showSimpleTipDialog2(mContext, "", msg);
                    } else {
                        ToastUtil.show(msg);
                    }
                }
            };
        }
        if (mLoginSmsCodeHelper != null) {
            mLoginSmsCodeHelper.requestSmsCode(phone, "86", mGetCodeCallback);
        }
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
        if (mLoginSmsCodeHelper != null) {
            mLoginSmsCodeHelper.destroy();
        }
        // Cancels any outstanding code request tagged "getLoginCode" before the activity goes
        // away.
        MainHttpUtil.cancel("getLoginCode");
        super.onDestroy();
    }


    /**
     * 重置登录密码
     */
    private void register() {
        String phoneNum = editPhone.getText().toString().trim();
        if (TextUtils.isEmpty(phoneNum)) {
            ToastUtil.show(R.string.login_input_phone);
            editPhone.requestFocus();
            return;
        }
        // This blocks a submit before any code request has succeeded. A later failed request does
        // not reset the flag.
        if (!mHasGetCode) {
            ToastUtil.show(R.string.login_get_code_please);
            return;
        }
        String code = editCode.getText().toString().trim();
        if (TextUtils.isEmpty(code)) {
            ToastUtil.show(R.string.login_input_code);
            editCode.requestFocus();
            return;
        }
        String password = editPassword.getText().toString().trim();
        if (TextUtils.isEmpty(password)) {
            ToastUtil.show(R.string.pwd_input);
            editPassword.requestFocus();
            return;
        }
        //忘记登录密码

        MainHttpUtil.resetLoginPassword(phoneNum, password, "86",code, new HttpCallback() {
            @Override
            public void onSuccess(int code, String msg, String[] info) {
                // Inside this callback, code is the int response code, which shadows the outer
                // String holding the SMS code.
                if(code == 0){
                    Log.d("密码修改成功", Arrays.toString(info));
                    // Puts the phone number and password into the launching intent and returns it
                    // with result 1001, so the caller can read them under those keys.
                    Intent intent = getIntent();
                    intent.putExtra("phoneNum",phoneNum);
                    intent.putExtra("password",password);
                    setResult(1001,intent);
                    finish();
                }
                // The server message is shown both on success, after finish(), and on failure.
                ToastUtil.show(msg);
            }
        });
    }
}
