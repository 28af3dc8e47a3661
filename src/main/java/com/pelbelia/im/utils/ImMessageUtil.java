package com.pelbelia.im.utils;

/**
 * 私信, 对接 IM SDK
 */
public class ImMessageUtil {

    private static ImMessageUtil sInstance;

    public static ImMessageUtil getInstance() {
        if (sInstance == null) {
            synchronized (ImMessageUtil.class) {
                if (sInstance == null) {
                    sInstance = new ImMessageUtil();
                }
            }
        }
        return sInstance;
    }

    public void init() {
    }

    public boolean isLoginIM() {
        return false;
    }

    public void loginImClient() {
    }

    /**
     * 新注册用户的聊天提示音默认设置
     */
    public void applyNewUserChatMusicDefault() {
    }
}
