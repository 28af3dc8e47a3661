/*
 * Collects nickname and sex, prefilled from the UserBean extra when there is one. Submit checks
 * both fields and saves them on the server. Only after the server accepts does it store the login
 * info again, then it waits for getBaseInfo before opening MainActivity with the firstLogin and
 * MainType extras it received. It then posts LoginSuccessEvent and finishes.
 */
package com.pelbelia.main.activity;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;

import com.pelbelia.common.CommonAppConfig;
import com.pelbelia.common.activity.AbsActivity;
import com.pelbelia.common.bean.UserBean;
import com.pelbelia.common.event.LoginSuccessEvent;
import com.pelbelia.common.http.HttpCallback;
import com.pelbelia.common.interfaces.CommonCallback;
import com.pelbelia.common.utils.ToastUtil;
import com.pelbelia.common.utils.WordUtil;
import com.pelbelia.main.R;
import com.pelbelia.main.http.MainHttpUtil;

import org.greenrobot.eventbus.EventBus;

/**
 * 首次登录完善资料: 昵称和性别
 */
public class SetProfileActivity extends AbsActivity {

    private EditText mEditName;
    private RadioGroup mSexGroup;

    /**
     * firstLogin and MainType are not used here; submit passes them on to MainActivity.
     */
    public static void forward(Context context, UserBean bean, boolean firstLogin, int mainType) {
        Intent intent = new Intent(context, SetProfileActivity.class);
        intent.putExtra("UserBean", bean);
        intent.putExtra("firstLogin", firstLogin);
        intent.putExtra("MainType", mainType);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_set_profile;
    }

    @Override
    protected void main() {
        setTitle(WordUtil.getString(R.string.profile_title));
        mEditName = findViewById(R.id.edit_name);
        mSexGroup = findViewById(R.id.sex_group);
        UserBean bean = (UserBean) getIntent().getSerializableExtra("UserBean");
        if (bean != null) {
            mEditName.setText(bean.user_nicename);
            // Only 1 (male) and 2 (female) preselect a button; any other value leaves both
            // unchecked, so the user must choose.
            if (bean.sex == 1 || bean.sex == 2) {
                mSexGroup.check(bean.sex == 1 ? R.id.btn_male : R.id.btn_female);
            }
        }
        findViewById(R.id.btn_done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
    }

    private void submit() {
        // Trimmed, so a name of only spaces counts as empty.
        String name = mEditName.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            ToastUtil.show(R.string.profile_nickname);
            return;
        }
        int checked = mSexGroup.getCheckedRadioButtonId();
        // -1 is RadioGroup's value for nothing checked.
        if (checked == -1) {
            ToastUtil.show(R.string.profile_sex);
            return;
        }
        // Sends 1 for male and 2 otherwise, the same codes main reads back.
        MainHttpUtil.setProfile(name, checked == R.id.btn_male ? 1 : 2, new HttpCallback() {
            @Override
            public void onSuccess(int code, String msg, String[] info) {
                if (code != 0) {
                    ToastUtil.show(msg);
                    return;
                }
                // 资料完整后才保存登录信息
                CommonAppConfig appConfig = CommonAppConfig.getInstance();
                // Reuses the uid and token already in config; only the third argument is set here.
                appConfig.setLoginInfo(appConfig.getUid(), appConfig.getToken(), true);
                // Navigation, the event and finish all wait for this callback, whatever it
                // returns.
                MainHttpUtil.getBaseInfo(new CommonCallback<Object[]>() {
                    @Override
                    public void callback(Object[] args) {
                        // Forwards the received extras, with showInvite always false.
                        MainActivity.forward(mContext, getIntent().getBooleanExtra("firstLogin", false), false,
                                getIntent().getIntExtra("MainType", 0));
                        EventBus.getDefault().post(new LoginSuccessEvent());
                        finish();
                    }
                });
            }
        });
    }
}
