/*
 * Login entry screen offering one-key login, SMS login in LoginPhoneActivity, password login and
 * password recovery. One-key login appears only if JGVerificationManager's pre-login succeeds. Its
 * token goes to MainHttpUtil.oneKeyLogin, and the reply is handled by
 * LoginPhoneActivity.onLoginSuccess. A successful password login stores the session and IM
 * credentials, starts the IM client, loads base info and opens either profile setup or the main
 * screen. The screen closes when a LoginSuccessEvent arrives, so it registers with EventBus in
 * main and unregisters in onDestroy.
 */
package com.pelbelia.main.activity;

import android.app.Dialog;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.brivatro.livea.AppContext;
import com.pelbelia.common.CommonAppConfig;
import com.pelbelia.common.activity.AbsActivity;
import com.pelbelia.common.bean.ConfigBean;
import com.pelbelia.common.bean.UserBean;
import com.pelbelia.common.event.LoginSuccessEvent;
import com.pelbelia.common.http.HttpCallback;
import com.pelbelia.common.interfaces.CommonCallback;
import com.pelbelia.common.utils.DialogUitl;
import com.pelbelia.common.utils.JGVerificationManager;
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
 * 登录方式选择: 一键登录, 手机号验证码登录, 密码登录, 忘记密码
 */
public class LoginActivity extends AbsActivity implements View.OnClickListener {

    /**
     * Request code for ForgetLoginActivity, whose result is also expected to carry result code
     * 1001.
     */
    private static final int REQUEST_FORGET = 1001;
    private EditText mEditPhone;
    private EditText mEditPassword;
    private View mBtnOneKey;
    private LoginSmsCodeHelper mLoginSmsCodeHelper;
    /**
     * Passed on unchanged to every next screen through the "MainType" extra, and defaults to 0.
     */
    private int mMainType;

    public static void forward() {
        Intent intent = new Intent(AppContext.sInstance, LoginActivity.class);
        // Starts from the application context, which needs NEW_TASK, and clears the existing task
        // so that going back cannot reach screens of an earlier session.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        AppContext.sInstance.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_login;
    }

    @Override
    protected void main() {
        mMainType = getIntent().getIntExtra("MainType", 0);
        mEditPhone = findViewById(R.id.edit_phone);
        mEditPassword = findViewById(R.id.edit_password);
        mBtnOneKey = findViewById(R.id.btn_one_key);
        mBtnOneKey.setOnClickListener(this);
        findViewById(R.id.btn_phone_login).setOnClickListener(this);
        findViewById(R.id.btn_login).setOnClickListener(this);
        findViewById(R.id.btn_forget).setOnClickListener(this);
        mLoginSmsCodeHelper = new LoginSmsCodeHelper(this);
        // Must stay paired with the unregister in onDestroy; onLoginSuccessEvent relies on it to
        // close this screen.
        EventBus.getDefault().register(this);
        ConfigBean config = CommonAppConfig.getInstance().getConfig();
        JGVerificationManager.getInstance().init(mContext, config != null ? config.getJverifyAppKey() : "");
        // 预取号成功才提供一键登录, 否则只用手机号登录
        JGVerificationManager.getInstance().preLogin(new JGVerificationManager.PreLoginCallback() {
            @Override
            public void onResult(boolean success, String msg) {
                mBtnOneKey.setVisibility(success ? View.VISIBLE : View.GONE);
            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_phone_login) {
            // SMS login continues in LoginPhoneActivity, which gets the same MainType.
            startActivity(new Intent(mContext, LoginPhoneActivity.class).putExtra("MainType", mMainType));
        } else if (id == R.id.btn_forget) {
            startActivityForResult(new Intent(mContext, ForgetLoginActivity.class).putExtra("MainType", mMainType), REQUEST_FORGET);
        } else if (id == R.id.btn_login) {
            passwordLogin();
        } else if (id == R.id.btn_one_key) {
            JGVerificationManager.getInstance().login(this, new JGVerificationManager.JGLoginCallback() {
                @Override
                public void onSuccess(String loginToken) {
                    // Any saved invite code is sent along with the one-key login token.
                    MainHttpUtil.oneKeyLogin(loginToken, SpUtil.getInstance().getStringValue("saved_invite_code"), new HttpCallback() {
                        @Override
                        public void onSuccess(int code, String msg, String[] info) {
                            // The reply is handled by LoginPhoneActivity.onLoginSuccess, not by
                            // this class's onLoginSuccess.
                            LoginPhoneActivity.onLoginSuccess(mContext, mMainType, code, msg, info);
                        }
                    });
                }

                @Override
                public void onFailed(int code, String msg) {
                    // On failure the message is shown and the user falls back to SMS login, while
                    // cancelling does nothing.
                    ToastUtil.show(msg);
                    startActivity(new Intent(mContext, LoginPhoneActivity.class).putExtra("MainType", mMainType));
                }

                @Override
                public void onCancel() {
                }
            });
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The recovery screen returns the phone and password, which fill in the form; the user
        // still has to tap login.
        if (requestCode == REQUEST_FORGET && resultCode == 1001 && data != null) {
            mEditPhone.setText(data.getStringExtra("phoneNum"));
            mEditPassword.setText(data.getStringExtra("password"));
        }
    }

    private void passwordLogin() {
        String phone = mEditPhone.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            ToastUtil.show(R.string.login_input_phone);
            return;
        }
        String pwd = mEditPassword.getText().toString().trim();
        if (TextUtils.isEmpty(pwd)) {
            ToastUtil.show(R.string.login_input_pwd);
            return;
        }
        // The callback also supplies a loading dialog and returns true from showLoadingDialog.
        mLoginSmsCodeHelper.requestPasswordLogin(phone, pwd, "86", new HttpCallback() {
            @Override
            public void onSuccess(int code, String msg, String[] info) {
                // Success needs code 0 and at least one info entry, and anything else shows the
                // server message.
                if (code == 0 && info.length > 0) {
                    onLoginSuccess(JSON.parseObject(info[0]));
                } else {
                    ToastUtil.show(msg);
                }
            }

            @Override
            public Dialog createLoadingDialog() {
                return DialogUitl.loadingDialog(mContext, WordUtil.getString(R.string.login_ing));
            }

            @Override
            public boolean showLoadingDialog() {
                return true;
            }
        });
    }

    private void onLoginSuccess(JSONObject obj) {
        // When issexrecommend is 1, profile setup is opened next, and the inverse of this flag is
        // passed as setLoginInfo's third argument.
        final boolean showProfile = obj.getIntValue("issexrecommend") == 1;
        // Saved first, because ImMessageUtil.init reads the app id and skips setup while it is
        // empty.
        CommonAppConfig.getInstance().setTmAppId(obj.getString("tm_appid"));
        CommonAppConfig.getInstance().setLoginInfo(obj.getString("id"), obj.getString("token"), !showProfile);
        // Saved before loginImClient, which reads "txImUserSign" when its posted runnable runs.
        SpUtil.getInstance().setStringValue("txImUserSign", obj.getString("usersig"));
        // Skipped when the IM SDK is already logged in as this uid; init does nothing again after
        // its first successful run.
        if (!ImMessageUtil.getInstance().isLoginIM()) {
            ImMessageUtil.getInstance().init();
            ImMessageUtil.getInstance().loginImClient();
        }
        MainHttpUtil.getBaseInfo(new CommonCallback<Object[]>() {
            @Override
            public void callback(Object[] args) {
                if (showProfile) {
                    // Profile setup receives the fetched UserBean from args[0], and no
                    // LoginSuccessEvent is posted on this path.
                    SetProfileActivity.forward(mContext, (UserBean) args[0], false, mMainType);
                } else {
                    MainActivity.forward(mContext, false, false, mMainType);
                    // Posted after starting MainActivity, so onLoginSuccessEvent then finishes
                    // this screen.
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
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        // Releases the helper created in main.
        mLoginSmsCodeHelper.destroy();
        MainHttpUtil.cancel("setLoginInfo");
        super.onDestroy();
    }
}
