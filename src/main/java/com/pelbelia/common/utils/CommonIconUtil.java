/*
 * Maps status codes and sex values to drawable ids and labels. All four online-icon getters return
 * the same icon set.
 */
package com.pelbelia.common.utils;

import com.pelbelia.common.R;

/**
 * 在线状态和性别的图标, 在线状态: 0 离线, 1 忙碌, 2 勿扰, 3 在线
 */
public class CommonIconUtil {

    /**
     * Indexed by status. ONLINE_STRS must keep the same length, because index checks only this
     * array.
     */
    private static final int[] ONLINE_ICONS = {R.drawable.icon_live_offline, R.drawable.icon_live_busy, R.drawable.icon_live_disturb, R.drawable.icon_live_online};
    private static final String[] ONLINE_STRS = {"离线", "忙碌", "勿扰", "在线"};

    public static int getOnLineIcon3(int status) {
        return ONLINE_ICONS[index(status)];
    }

    public static int getOnLineIcon4(int status) {
        return ONLINE_ICONS[index(status)];
    }

    public static int getOnLineIcon5(int status) {
        return ONLINE_ICONS[index(status)];
    }

    public static int getOnLineIcon6(int status) {
        return ONLINE_ICONS[index(status)];
    }

    public static String getOnlineStr(int status) {
        return ONLINE_STRS[index(status)];
    }

    /**
     * 性别年龄背景, 1 男 2 女: 浅色底, 配蓝色/粉色文字
     */
    public static int getSexBg(int sex) {
        // Only 1 picks the male drawable; 0 or any other value gets the female one.
        return sex == 1 ? R.drawable.bg_sex_male : R.drawable.bg_sex_female;
    }

    /**
     * 列表用的性别年龄背景: 深色底, 配白色文字
     */
    public static int getSexBg1(int sex) {
        return sex == 1 ? R.drawable.bg_sex_male1 : R.drawable.bg_sex_female1;
    }

    private static int index(int status) {
        // Out-of-range values fall back to 0, so status -1 or 4 shows the offline icon and "离线".
        return status >= 0 && status < ONLINE_ICONS.length ? status : 0;
    }
}
