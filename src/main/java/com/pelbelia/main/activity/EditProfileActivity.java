package com.pelbelia.main.activity;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.RadioGroup;

import com.pelbelia.common.CommonAppConfig;
import com.pelbelia.common.activity.AbsActivity;
import com.pelbelia.common.bean.UserBean;
import com.pelbelia.common.http.HttpCallback;
import com.pelbelia.common.utils.ToastUtil;
import com.pelbelia.common.utils.WordUtil;
import com.pelbelia.main.R;
import com.pelbelia.main.http.MainHttpUtil;

/**
 * 编辑资料: 昵称和性别
 */
public class EditProfileActivity extends AbsActivity {

    private EditText mEditName;
    private RadioGroup mSexGroup;

    public static void forward(Context context, int sex) {
        Intent intent = new Intent(context, EditProfileActivity.class);
        intent.putExtra("sex", sex);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_set_profile;
    }

    @Override
    protected void main() {
        setTitle(WordUtil.getString(R.string.edit_profile));
        mEditName = findViewById(R.id.edit_name);
        mSexGroup = findViewById(R.id.sex_group);
        UserBean u = CommonAppConfig.getInstance().getUserBean();
        if (u != null) {
            mEditName.setText(u.user_nicename);
        }
        mSexGroup.check(getIntent().getIntExtra("sex", 2) == 1 ? R.id.btn_male : R.id.btn_female);
        findViewById(R.id.btn_done).setOnClickListener(v -> save());
    }

    private void save() {
        final String name = mEditName.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            ToastUtil.show(R.string.profile_nickname);
            return;
        }
        final int sex = mSexGroup.getCheckedRadioButtonId() == R.id.btn_male ? 1 : 2;
        MainHttpUtil.setProfile(name, sex, new HttpCallback() {
            @Override
            public void onSuccess(int code, String msg, String[] info) {
                ToastUtil.show(msg);
                if (code == 0) {
                    UserBean u = CommonAppConfig.getInstance().getUserBean();
                    if (u != null) {
                        u.user_nicename = name;
                        u.sex = sex;
                    }
                    finish();
                }
            }
        });
    }
}
