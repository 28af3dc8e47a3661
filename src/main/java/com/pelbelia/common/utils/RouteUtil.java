/*
 * Starts screens from code that has no Activity at hand. Each method builds an explicit intent on
 * AppContext.sInstance and starts it, adding the target user id under toUid where the screen is
 * about a user. All of them need AppContext.sInstance to be non-null.
 */
package com.pelbelia.common.utils;

import android.content.Intent;

import com.brivatro.livea.AppContext;
import com.pelbelia.common.CommonAppConfig;
import com.pelbelia.main.activity.LoginActivity;
import com.pelbelia.main.activity.UserHomeNewActivity;
import com.pelbelia.main.activity.VipActivity;

public class RouteUtil {

    /**
     * 登录过期, 提示并清除登录信息后回到登录页
     */
    public static void forwardLoginInvalid(String tip) {
        // The toast comes before logout and navigation; an empty tip shows nothing, because
        // ToastUtil skips empty text.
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
        // Starting an activity from a Context that is not an Activity requires NEW_TASK, and
        // Android throws without it; every method here sets the flag for that reason.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        AppContext.sInstance.startActivity(intent);
    }

    /**
     * 跳转到VIP页面
     */
    public static void forwardVip() {
        // Same pattern with no extras; the target screen receives only its class.
        Intent intent = new Intent(AppContext.sInstance, VipActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        AppContext.sInstance.startActivity(intent);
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
        // The reported user's id travels under the same toUid key used for the user home screen.
        intent.putExtra("toUid", toUid);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        AppContext.sInstance.startActivity(intent);
    }
}
