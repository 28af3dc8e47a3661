/*
 * Centered 280 dp dialog whose text comes from the login_alert.login_title value of a supplied
 * JSON object. Its only button closes it and runs a given action. It reports itself as not
 * cancelable, so confirm is the exit set up here.
 */
package com.pelbelia.main.dialog;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.pelbelia.common.dialog.AbsDialogFragment;
import com.pelbelia.common.utils.DpUtil;
import com.pelbelia.main.R;

/**
 * 登录提示 (服务协议和隐私政策)
 */
public class LoginTipDialogFragment extends AbsDialogFragment implements View.OnClickListener {

    private JSONObject mJSONObject;
    private Runnable mOnConfirmClick;

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_login_tip;
    }

    @Override
    protected int getDialogStyle() {
        return R.style.dialog;
    }

    @Override
    protected boolean canCancel() {
        return false;
    }

    @Override
    protected void setWindowAttributes(Window window) {
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = DpUtil.dp2px(280);
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.CENTER;
        window.setAttributes(params);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        TextView content = (TextView) findViewById(R.id.content);
        // With no JSON object or no login_alert key, the layout's own text stays.
        if (mJSONObject != null) {
            JSONObject loginAlert = mJSONObject.getJSONObject("login_alert");
            if (loginAlert != null) {
                content.setText(loginAlert.getString("login_title"));
            }
        }
        findViewById(R.id.btn_confirm).setOnClickListener(this);
    }

    public void setJSONObject(JSONObject jsonObject) {
        mJSONObject = jsonObject;
    }

    /**
     * Set before the user can tap confirm; with no action the button just closes the dialog.
     */
    public void setOnConfirmClick(Runnable onConfirmClick) {
        mOnConfirmClick = onConfirmClick;
    }

    @Override
    public void onClick(View v) {
        // Dismissed first, then the action runs.
        dismiss();
        if (mOnConfirmClick != null) {
            mOnConfirmClick.run();
        }
    }
}
