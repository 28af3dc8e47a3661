package com.pelbelia.common.utils;

import android.util.Log;

public class L {

    private static final String TAG = "log--->";

    public static void e(String s) {
        e(TAG, s);
    }

    public static void e(String tag, String s) {
        Log.e(tag, s == null ? "null" : s);
    }
}
