/*
 * Toggles teenager mode. The state in config (1 on, anything else off) sets the tip and button
 * text. A click sends the opposite value to the server and, only on success, stores it in config
 * and redraws.
 */
package com.pelbelia.main.activity;

import android.view.View;
import android.widget.TextView;

import com.pelbelia.common.CommonAppConfig;
import com.pelbelia.common.activity.AbsActivity;
import com.pelbelia.common.http.HttpCallback;
import com.pelbelia.common.utils.ToastUtil;
import com.pelbelia.common.utils.WordUtil;
import com.pelbelia.main.R;
import com.pelbelia.main.http.MainHttpUtil;

/**
 * 青少年模式
 */
public class TeenagerActivity extends AbsActivity implements View.OnClickListener {

    private TextView mTip;
    private TextView mBtn;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_teenager;
    }

    @Override
    protected void main() {
        setTitle(WordUtil.getString(R.string.teenager_title));
        mTip = findViewById(R.id.tip);
        mBtn = findViewById(R.id.btn_switch);
        mBtn.setOnClickListener(this);
        showState();
    }

    private void showState() {
        // Only a state of exactly 1 counts as on.
        boolean open = CommonAppConfig.getInstance().getIsState() == 1;
        mTip.setText(open ? R.string.teenager_opened : R.string.teenager_closed);
        mBtn.setText(open ? R.string.teenager_close : R.string.teenager_open);
    }

    @Override
    public void onClick(View v) {
        // 1 - state flips 0 to 1 and 1 to 0; a state of 2 would give -1.
        final int isState = 1 - CommonAppConfig.getInstance().getIsState();
        MainHttpUtil.setTeenager(isState, new HttpCallback() {
            @Override
            public void onSuccess(int code, String msg, String[] info) {
                if (code == 0) {
                    CommonAppConfig.getInstance().setIsState(isState);
                    showState();
                }
                // The server message is shown whether or not the change succeeded.
                ToastUtil.show(msg);
            }
        });
    }
}
