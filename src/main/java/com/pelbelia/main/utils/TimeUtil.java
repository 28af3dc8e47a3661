/*
 * Turns a past Date into a relative Chinese label by whole minutes elapsed, and falls back to a
 * yyyy-MM-dd date after 30 days.
 */
package com.pelbelia.main.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimeUtil {

    /**
     * 刚刚, x分钟前, x小时前, x天前, 更早为日期
     */
    public static String getTimeFormatText(Date date) {
        // Integer division truncates, so 125 minutes gives "2小时前". A future date gives a negative
        // diff and returns "刚刚".
        long diff = (System.currentTimeMillis() - date.getTime()) / 60000;
        if (diff < 1) {
            return "刚刚";
        }
        if (diff < 60) {
            return diff + "分钟前";
        }
        if (diff < 24 * 60) {
            return diff / 60 + "小时前";
        }
        if (diff < 30 * 24 * 60) {
            return diff / (24 * 60) + "天前";
        }
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(date);
    }
}
