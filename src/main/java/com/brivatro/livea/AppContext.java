/*
 * Application entry point. At startup it records itself in sInstance and sets CommonAppConfig's
 * storage paths. It keeps the beauty SDK credentials for its getters, and it starts IM only when
 * initSdk is called.
 */
package com.brivatro.livea;

import android.app.Application;

import com.pelbelia.common.CommonAppConfig;
import com.pelbelia.im.utils.ImMessageUtil;

public class AppContext extends Application {

    public static AppContext sInstance;
    private static boolean sSdkInited;
    private String mBeautyAppId;
    private String mBeautyKey;

    @Override
    public void onCreate() {
        super.onCreate();
        sInstance = this;
        CommonAppConfig.INNER_PATH = getFilesDir().getAbsolutePath();
        CommonAppConfig.MUSIC_PATH = CommonAppConfig.INNER_PATH + "/music/";
    }

    /**
     * 同意隐私政策后再初始化第三方 SDK
     */
    public static void initSdk() {
        if (sSdkInited) {
            return;
        }
        // The flag is set before the IM calls, so any later call returns early, even if init or
        // login throws.
        sSdkInited = true;
        // 私信: 有保存的登录时直接登录 IM
        ImMessageUtil.getInstance().init();
        ImMessageUtil.getInstance().loginImClient();
    }

    /**
     * 美颜 SDK 授权
     */
    public void initBeautySdk(String beautyAppId, String beautyKey) {
        // Only stores the pair for the getters below; nothing is initialized here.
        mBeautyAppId = beautyAppId;
        mBeautyKey = beautyKey;
    }

    public String getBeautyAppId() {
        return mBeautyAppId;
    }

    public String getBeautyKey() {
        return mBeautyKey;
    }
}
