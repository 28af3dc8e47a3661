/*
 * Builds a 17-digit timestamp. A new SimpleDateFormat is made per call, so the non-thread-safe
 * class is never shared.
 */
package com.pelbelia.common.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateFormatUtil {

    /**
     * The current time as yyyyMMddHHmmssSSS, used for file names.
     */
    public static String getCurTimeString() {
        return new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.CHINA).format(new Date());
    }
}
