/*
 * One shared timestamp guards every button in the app. If a tap is accepted at 1000 ms, a tap at
 * 1300 is refused (gap 300 < 500) and one at 1500 passes.
 */
package com.pelbelia.common.utils;

import android.os.SystemClock;

/**
 * Drops a tap that comes within 500 ms of the previous accepted one.
 */
public class ClickUtil {

    private static final long INTERVAL = 500;
    /**
     * Starts one interval back, so the very first tap always passes.
     */
    private static long sLastClickTime = -INTERVAL;

    public static boolean canClick() {
        long now = SystemClock.elapsedRealtime();
        if (now >= sLastClickTime && now - sLastClickTime < INTERVAL) {
            return false;
        }
        sLastClickTime = now;
        return true;
    }
}
