/*
 * Holds one eagerly created instance that reports the full display height in pixels from the
 * system resources.
 */
package com.pelbelia.common.utils;

import android.content.res.Resources;

public class ScreenDimenUtil {

    private static final ScreenDimenUtil sInstance = new ScreenDimenUtil();

    public static ScreenDimenUtil getInstance() {
        return sInstance;
    }

    public int getScreenHeight() {
        return Resources.getSystem().getDisplayMetrics().heightPixels;
    }
}
