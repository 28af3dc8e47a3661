/*
 * A cancelable bottom sheet with two buttons: setWindowAttributes pins the window full width at
 * the bottom with a bottom-to-top animation, onActivityCreated wires both buttons to onClick, and
 * onClick dismisses and gives the listener a type string.
 */
package com.pelbelia.common.dialog;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.pelbelia.common.R;

/**
 * 分享弹窗: 微信好友 ("wx") 或朋友圈 ("wx_pyq")
 */
public class CommonShareDialogFragment extends AbsDialogFragment implements View.OnClickListener {

    private ActionListener mActionListener;

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_common_share;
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
        window.setWindowAnimations(R.style.bottomToTopAnim);
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.BOTTOM;
        window.setAttributes(params);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The buttons can be found here because onCreateDialog has already inflated the layout.
        findViewById(R.id.btn_wx).setOnClickListener(this);
        findViewById(R.id.btn_wx_pyq).setOnClickListener(this);
    }

    public void setActionListener(ActionListener actionListener) {
        mActionListener = actionListener;
    }

    @Override
    public void onClick(View v) {
        // Dismisses before notifying, so the listener runs with the sheet already closing.
        dismiss();
        if (mActionListener != null) {
            // Any click other than btn_wx reports "wx_pyq"; with no listener set, a click only
            // dismisses.
            mActionListener.onItemClick(v.getId() == R.id.btn_wx ? "wx" : "wx_pyq");
        }
    }

    public interface ActionListener {
        void onItemClick(String type);
    }
}
