/*
 * Reports the user named by the toUid extra. Reasons are loaded from the server as radio buttons,
 * each carrying its reason id as a tag. Submit sends the checked id with the trimmed text and
 * finishes only when the server returns code 0.
 */
package com.pelbelia.main.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.pelbelia.common.activity.AbsActivity;
import com.pelbelia.common.http.HttpCallback;
import com.pelbelia.common.utils.ToastUtil;
import com.pelbelia.common.utils.WordUtil;
import com.pelbelia.main.R;
import com.pelbelia.main.http.MainHttpUtil;

/**
 * 举报用户
 */
public class UserReportActivity extends AbsActivity implements View.OnClickListener {

    private RadioGroup mGroup;
    private EditText mEdit;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_user_report;
    }

    @Override
    protected void main() {
        setTitle(WordUtil.getString(R.string.report));
        mGroup = findViewById(R.id.group);
        mEdit = findViewById(R.id.edit);
        findViewById(R.id.btn_submit).setOnClickListener(this);
        MainHttpUtil.getReportClass(new HttpCallback() {
            @Override
            public void onSuccess(int code, String msg, String[] info) {
                // Each entry is a JSON object with name and id; the id string becomes the button
                // tag that onClick reads back.
                for (String s : info) {
                    JSONObject obj = JSON.parseObject(s);
                    RadioButton button = new RadioButton(mContext);
                    button.setText(obj.getString("name"));
                    button.setTag(obj.getString("id"));
                    mGroup.addView(button);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // With nothing checked the id is -1 and findViewById returns null, so the choose-reason
        // prompt is shown.
        View checked = findViewById(mGroup.getCheckedRadioButtonId());
        if (checked == null) {
            ToastUtil.show(R.string.report_choose_reason);
            return;
        }
        MainHttpUtil.setReport(getIntent().getStringExtra("toUid"), (String) checked.getTag(),
                mEdit.getText().toString().trim(), new HttpCallback() {
                    @Override
                    public void onSuccess(int code, String msg, String[] info) {
                        ToastUtil.show(msg);
                        // On failure the screen stays open so the user can try again; the message
                        // is shown either way.
                        if (code == 0) {
                            finish();
                        }
                    }
                });
    }
}
