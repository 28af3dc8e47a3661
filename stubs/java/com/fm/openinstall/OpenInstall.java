// Plain stand-in for the OpenInstall install-attribution SDK: every install comes without attribution data.
package com.fm.openinstall;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.fm.openinstall.listener.AppInstallListener;
import com.fm.openinstall.model.AppData;

public class OpenInstall {

    public static void init(Context context) {
    }

    /**
     * Calls back on the main looper with empty install data and no error.
     */
    public static void getInstall(final AppInstallListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onInstallFinish(new AppData(), null);
            }
        });
    }
}
