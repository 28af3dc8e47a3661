package com.pelbelia.main.activity;

import android.content.Intent;

import com.brivatro.livea.AppContext;
import com.pelbelia.common.activity.AbsActivity;
import com.pelbelia.main.R;

/**
 * 登录方式选择
 */
public class LoginActivity extends AbsActivity {

    public static void forward() {
        Intent intent = new Intent(AppContext.sInstance, LoginActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        AppContext.sInstance.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_login;
    }

    @Override
    protected void main() {
    }
}
