/*
 * Lets the user type a greeting and save it through ImHttpUtil.addHelloWord. Input is trimmed and
 * must not be empty. The server message is always shown, and the screen closes only when the
 * response code is 0, so a rejected greeting stays in the field for another try.
 */
package com.pelbelia.im.activity;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.pelbelia.common.activity.AbsActivity;
import com.pelbelia.common.http.HttpCallback;
import com.pelbelia.common.utils.ToastUtil;
import com.pelbelia.common.utils.WordUtil;
import com.pelbelia.im.R;
import com.pelbelia.im.http.ImHttpUtil;

/**
 * 添加打招呼
 */
public class AddHelloActivity extends AbsActivity {

    private EditText mEdit;

    public static void forward(Context context) {
        context.startActivity(new Intent(context, AddHelloActivity.class));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_add_hello;
    }

    @Override
    protected void main() {
        setTitle(WordUtil.getString(R.string.im_add_hello));
        mEdit = findViewById(R.id.edit);
        findViewById(R.id.btn_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
    }

    private void save() {
        String content = mEdit.getText().toString().trim();
        // Input made only of whitespace is rejected before any request is sent.
        if (TextUtils.isEmpty(content)) {
            ToastUtil.show(R.string.content_empty);
            return;
        }
        ImHttpUtil.addHelloWord(content, new HttpCallback() {
            @Override
            public void onSuccess(int code, String msg, String[] info) {
                ToastUtil.show(msg);
                if (code == 0) {
                    finish();
                }
            }
        });
    }
}
