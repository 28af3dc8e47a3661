package com.pelbelia.common.utils;

import android.content.Intent;

import com.brivatro.livea.AppContext;
import com.pelbelia.common.CommonAppConfig;
import com.pelbelia.main.activity.LoginActivity;
import com.pelbelia.main.activity.UserHomeNewActivity;

public class RouteUtil {

    /**
     * 登录过期, 提示并清除登录信息后回到登录页
     */
    public static void forwardLoginInvalid(String tip) {
        ToastUtil.show(tip);
        CommonAppConfig.getInstance().clearLoginInfo();
        LoginActivity.forward();
    }

    /**
     * 跳转到个人主页
     */
    public static void forwardUserHome(String toUid) {
        Intent intent = new Intent(AppContext.sInstance, UserHomeNewActivity.class);
        intent.putExtra("toUid", toUid);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        AppContext.sInstance.startActivity(intent);
    }

    /**
     * VIP 页面 (issue 6 的 VipActivity; 还没有时不跳转)
     */
    public static void forwardVip() {
        Intent intent = new Intent().setClassName(AppContext.sInstance, "com.pelbelia.main.activity.VipActivity");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            AppContext.sInstance.startActivity(intent);
        } catch (android.content.ActivityNotFoundException e) {
            L.e("VipActivity not found");
        }
    }

    /**
     * 我的金币
     */
    public static void forwardMyCoin() {
        Intent intent = new Intent(AppContext.sInstance, com.pelbelia.main.activity.MyCoinActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        AppContext.sInstance.startActivity(intent);
    }

    /**
     * 青少年模式
     */
    public static void forwardTeenager() {
        Intent intent = new Intent(AppContext.sInstance, com.pelbelia.main.activity.TeenagerActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        AppContext.sInstance.startActivity(intent);
    }

    /**
     * 举报用户
     */
    public static void forwardUserReport(String toUid) {
        Intent intent = new Intent(AppContext.sInstance, com.pelbelia.main.activity.UserReportActivity.class);
        intent.putExtra("toUid", toUid);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        AppContext.sInstance.startActivity(intent);
    }
}
