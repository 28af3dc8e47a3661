/*
 * Edits the logged-in user's nickname and sex and starts real-person verification. main fills in
 * the name from the cached UserBean and the sex from the launch extra. save sends both to the
 * server and, on code 0, writes them into the cached bean before closing. The verification photo
 * comes back through onActivityResult and is uploaded with the strategy FileUploadManager
 * supplies. Its remote file name is then submitted with MainHttpUtil.setRealPerson.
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
import com.pelbelia.common.http.HttpCallback;
import com.pelbelia.common.interfaces.CommonCallback;
import com.pelbelia.common.upload.FileUploadManager;
import com.pelbelia.common.upload.UploadBean;
import com.pelbelia.common.upload.UploadCallback;
import com.pelbelia.common.upload.UploadStrategy;
import com.pelbelia.common.utils.ToastUtil;
import com.pelbelia.common.utils.WordUtil;
import com.pelbelia.main.R;
import com.pelbelia.main.http.MainHttpUtil;

import java.io.File;
import java.util.Collections;
import java.util.List;

/**
 * 编辑资料: 昵称和性别, 真人认证
 */
public class EditProfileActivity extends AbsActivity {

    private EditText mEditName;
    private RadioGroup mSexGroup;

    /**
     * A sex of 1 preselects male, and any other value selects female.
     */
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
        // A missing extra defaults to 2, so female is checked.
        mSexGroup.check(getIntent().getIntExtra("sex", 2) == 1 ? R.id.btn_male : R.id.btn_female);
        findViewById(R.id.btn_done).setOnClickListener(v -> save());
        View realPerson = findViewById(R.id.btn_real_person);
        realPerson.setVisibility(View.VISIBLE);
        realPerson.setOnClickListener(v -> RealPersonActivity.forward(this));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results with request code 1000, result code 1001 and non-null data carrying a
        // "filePath" extra are uploaded; any other result does nothing.
        if (requestCode == 1000 && resultCode == 1001 && data != null) {
            uploadRealPerson(new UploadBean(new File(data.getStringExtra("filePath"))));
        }
    }

    /**
     * 上传真人认证照片, 提交审核
     */
    private void uploadRealPerson(final UploadBean bean) {
        // The strategy arrives asynchronously, and a null one stops the flow with a toast.
        FileUploadManager.getInstance().createUploadImpl(mContext, new CommonCallback<UploadStrategy>() {
            @Override
            public void callback(UploadStrategy uploadStrategy) {
                if (uploadStrategy == null) {
                    ToastUtil.show(WordUtil.getString(R.string.upload_type_error));
                    return;
                }
                uploadStrategy.upload(Collections.singletonList(bean), false, new UploadCallback() {
                    @Override
                    public void onFinish(List<UploadBean> list, boolean success) {
                        if (!success) {
                            ToastUtil.show("文件上传失败，请重试");
                            return;
                        }
                        // Runs only after a successful upload; the remote name is read from the
                        // same bean instance that was passed to upload.
                        MainHttpUtil.setRealPerson(bean.getRemoteFileName(), new HttpCallback() {
                            @Override
                            public void onSuccess(int code, String msg, String[] info) {
                                // The server message is shown whatever the code.
                                ToastUtil.show(msg);
                            }
                        });
                    }
                });
            }
        });
    }

    private void save() {
        // The name is trimmed, so one made only of spaces counts as empty and is rejected.
        final String name = mEditName.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            ToastUtil.show(R.string.profile_nickname);
            return;
        }
        // Male maps to 1, and anything else, including no selection, maps to 2.
        final int sex = mSexGroup.getCheckedRadioButtonId() == R.id.btn_male ? 1 : 2;
        MainHttpUtil.setProfile(name, sex, new HttpCallback() {
            @Override
            public void onSuccess(int code, String msg, String[] info) {
                ToastUtil.show(msg);
                // Only code 0 updates the cache and closes; other codes leave the screen open with
                // the toast.
                if (code == 0) {
                    // The cached bean is patched in place rather than fetched again, so other
                    // screens that read it see the new name and sex at once.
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
