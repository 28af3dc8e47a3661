/*
 * Writes error-level log lines under a fixed default tag unless the caller gives one; a null
 * message is logged as the text null.
 */
package com.pelbelia.common.utils;

import android.util.Log;

public class L {

    private static final String TAG = "log--->";

    public static void e(String msg) {
        e(TAG, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg == null ? "null" : msg);
    }
}
