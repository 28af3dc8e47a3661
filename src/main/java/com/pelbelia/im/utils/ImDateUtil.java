/*
 * Decides when a chat time row is needed and formats it: isCloseEnough reports whether two message
 * times are under five minutes apart, and getTimestampString formats a single time.
 */
package com.pelbelia.im.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 聊天时间行
 */
public class ImDateUtil {

    private static final long INTERVAL = 5 * 60 * 1000;

    /**
     * 两条消息相隔不到 5 分钟时不再显示时间
     */
    public static boolean isCloseEnough(long time1, long time2) {
        // Math.abs makes the order of the two times irrelevant, so a gap of exactly 300000 ms is
        // not close enough.
        return Math.abs(time1 - time2) < INTERVAL;
    }

    /**
     * 今天的显示 HH:mm, 否则 yyyy-MM-dd HH:mm
     */
    public static String getTimestampString(long time) {
        Calendar now = Calendar.getInstance();
        Calendar then = Calendar.getInstance();
        then.setTimeInMillis(time);
        // Year and day-of-year must both match, because day-of-year alone would treat the same
        // date one year earlier as today.
        boolean today = now.get(Calendar.YEAR) == then.get(Calendar.YEAR) && now.get(Calendar.DAY_OF_YEAR) == then.get(Calendar.DAY_OF_YEAR);
        return new SimpleDateFormat(today ? "HH:mm" : "yyyy-MM-dd HH:mm").format(new Date(time));
    }
}
