/*
 * Shows a centred dialog, 281dp wide, with text taken from the "content" argument. Its acknowledge
 * button sets the screen brightness to 180 through CommonAppConfig and then closes the dialog.
 */
package com.pelbelia.main.dialog;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.pelbelia.common.CommonAppConfig;
import com.pelbelia.common.dialog.AbsDialogFragment;
import com.pelbelia.common.utils.DpUtil;
import com.pelbelia.main.R;

public class HomeSystemDialogFragment extends AbsDialogFragment {


    private TextView content;

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_home_dialog;
    }

    @Override
    protected int getDialogStyle() {
        return R.style.dialog;
    }

    @Override
    protected void setWindowAttributes(Window window) {
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = DpUtil.dp2px(281);
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.CENTER;
        window.setAttributes(params);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Bundle bundle = getArguments();
        // Without arguments, neither the text nor the button listener is set, so the dialog can
        // only be closed by cancelling it, which canCancel allows.
        if (bundle == null) {
            return;
        }
       String txtContent=bundle.getString("content");




        findViewById(R.id.btn_i_know).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Brightness is applied before dismiss, while mContext is still available to the
                // fragment.
                CommonAppConfig.getInstance().setScreenBrightness(180,mContext);
                dismiss();

            }
        });


        content=(TextView) findViewById(R.id.content);
        // A missing "content" key gives null, and the TextView then shows empty text.
        content.setText(txtContent);

    }




    @Override
    public void onDestroy() {
        super.onDestroy();

    }



    @Override
    protected boolean canCancel() {
        return true;
    }

}
