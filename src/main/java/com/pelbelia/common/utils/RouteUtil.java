package com.pelbelia.common.utils;

import com.pelbelia.common.CommonAppConfig;
import com.pelbelia.main.activity.LoginActivity;

public class RouteUtil {

    /**
     * 登录过期, 提示并清除登录信息后回到登录页
     */
    public static void forwardLoginInvalid(String tip) {
        ToastUtil.show(tip);
        CommonAppConfig.getInstance().clearLoginInfo();
        LoginActivity.forward();
    }
}
