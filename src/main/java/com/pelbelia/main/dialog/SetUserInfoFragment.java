/*
 * Centered edit dialog that opens with the text from the content argument. On confirm it reports
 * the trimmed input together with the type argument. Type 7 switches the field to digits only, and
 * both cancel and confirm close the dialog.
 */
package com.pelbelia.main.dialog;

import android.os.Bundle;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;

import com.pelbelia.common.dialog.AbsDialogFragment;
import com.pelbelia.common.utils.DpUtil;
import com.pelbelia.main.R;

/**
 * 修改资料的输入框, 参数 type (7 视频价格) 和 content (当前内容)
 */
public class SetUserInfoFragment extends AbsDialogFragment implements View.OnClickListener {

    private EditText mEditText;
    private int mType;
    private ActionListener mActionListener;

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_set_user_info;
    }

    @Override
    protected int getDialogStyle() {
        return R.style.dialog;
    }

    @Override
    protected boolean canCancel() {
        return true;
    }

    @Override
    protected void setWindowAttributes(Window window) {
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = DpUtil.dp2px(280);
        params.gravity = Gravity.CENTER;
        window.setAttributes(params);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Arguments must be set before showing; without a bundle getArguments returns null and
        // this line throws. A missing type key reads as 0.
        mType = getArguments().getInt("type");
        mEditText = (EditText) findViewById(R.id.edit);
        // A missing content key gives null, which leaves the field empty.
        mEditText.setText(getArguments().getString("content"));
        if (mType == 7) {
            mEditText.setInputType(InputType.TYPE_CLASS_NUMBER);
        }
        findViewById(R.id.btn_cancel).setOnClickListener(this);
        findViewById(R.id.btn_confirm).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_confirm && mActionListener != null) {
            // Example: "  120 " is sent as "120", and an empty field sends "".
            mActionListener.onConfirm(mEditText.getText().toString().trim(), mType);
        }
        // Runs for both buttons, after the listener call.
        dismiss();
    }

    public void setActionListener(ActionListener actionListener) {
        mActionListener = actionListener;
    }

    public interface ActionListener {
        void onConfirm(String content, int type);
    }
}
