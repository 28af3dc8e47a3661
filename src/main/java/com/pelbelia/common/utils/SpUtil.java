/*
 * Wraps one app-private SharedPreferences file behind a lazily created singleton. Writes go
 * through an editor and apply(), so later reads see them at once while the disk write happens in
 * the background. Missing keys read back as an empty string, false, or the caller's default.
 */
package com.pelbelia.common.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.brivatro.livea.AppContext;

/**
 * SharedPreferences 存取
 */
public class SpUtil {

    private static final String FILE_NAME = "SharedPreferences";
    private static SpUtil sInstance;
    private final SharedPreferences mSharedPreferences;

    private SpUtil() {
        // AppContext.sInstance must exist before the first getInstance call.
        mSharedPreferences = AppContext.sInstance.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static SpUtil getInstance() {
        if (sInstance == null) {
            synchronized (SpUtil.class) {
                if (sInstance == null) {
                    sInstance = new SpUtil();
                }
            }
        }
        return sInstance;
    }

    public void setStringValue(String key, String value) {
        mSharedPreferences.edit().putString(key, value).apply();
    }

    public String getStringValue(String key) {
        return mSharedPreferences.getString(key, "");
    }

    public void setMultiStringValue(String... keysAndValues) {
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        // Arguments are read as key, value pairs; with an odd count the trailing key is ignored,
        // so (a, 1, b) stores only a=1.
        for (int i = 0; i + 1 < keysAndValues.length; i += 2) {
            editor.putString(keysAndValues[i], keysAndValues[i + 1]);
        }
        // A single apply makes all the pairs land together.
        editor.apply();
    }

    public String[] getMultiStringValue(String... keys) {
        String[] values = new String[keys.length];
        for (int i = 0; i < keys.length; i++) {
            // Result positions match the key order, and absent keys give empty strings.
            values[i] = mSharedPreferences.getString(keys[i], "");
        }
        return values;
    }

    public void setLongValue(String key, long value) {
        mSharedPreferences.edit().putLong(key, value).apply();
    }

    public long getLongValue(String key, long defValue) {
        return mSharedPreferences.getLong(key, defValue);
    }

    public void setBooleanValue(String key, boolean value) {
        mSharedPreferences.edit().putBoolean(key, value).apply();
    }

    public boolean getBooleanValue(String key) {
        return mSharedPreferences.getBoolean(key, false);
    }

    public void removeValue(String... keys) {
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        // All the keys are removed in one edit and applied together.
        for (String key : keys) {
            editor.remove(key);
        }
        editor.apply();
    }
}
