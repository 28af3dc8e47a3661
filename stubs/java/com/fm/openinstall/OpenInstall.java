// Plain stand-in for the OpenInstall install-attribution SDK: an install carries the data a test sets, by default none.
package com.fm.openinstall;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.fm.openinstall.listener.AppInstallListener;
import com.fm.openinstall.model.AppData;

public class OpenInstall {

    private static AppData sInstall = new AppData();

    /** The data the install link carried (a test's own call; null = none). */
    public static void setInstall(AppData data) {
        sInstall = data != null ? data : new AppData();
    }

    public static void init(Context context) {
    }

    /**
     * Calls back on the main looper with the install data and no error.
     */
    public static void getInstall(final AppInstallListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onInstallFinish(sInstall, null);
            }
        });
    }
}
