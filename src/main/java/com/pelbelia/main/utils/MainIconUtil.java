/*
 * Both methods pass status unchanged to CommonIconUtil.getOnLineIcon3, so the two names return the
 * same icon.
 */
package com.pelbelia.main.utils;

import com.pelbelia.common.utils.CommonIconUtil;

/**
 * 首页在线状态图标
 */
public class MainIconUtil {

    public static int getOnLineIcon2(int status) {
        return CommonIconUtil.getOnLineIcon3(status);
    }

    public static int getOnLineIcon3(int status) {
        return CommonIconUtil.getOnLineIcon3(status);
    }
}
