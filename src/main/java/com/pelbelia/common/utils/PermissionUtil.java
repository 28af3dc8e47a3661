/*
 * Requests permissions once through a throw-away ProcessResultUtil. Its helper fragment is removed
 * when the answer arrives, and the callback runs only on a full grant.
 */
package com.pelbelia.common.utils;

import androidx.fragment.app.FragmentActivity;

import com.pelbelia.common.interfaces.CommonCallback;
import com.pelbelia.common.interfaces.PermissionCallback;

/**
 * One-off permission request: onAllGranted runs only when every permission is granted.
 */
public class PermissionUtil {

    public static void request(FragmentActivity activity, final PermissionCallback callback, String... permissions) {
        final ProcessResultUtil util = new ProcessResultUtil(activity);
        util.requestPermissions(permissions, new CommonCallback<Boolean>() {
            @Override
            public void callback(Boolean granted) {
                // Release runs first, so the helper fragment is removed whether or not permission
                // was granted; on denial nothing else is called.
                util.release();
                if (granted) {
                    callback.onAllGranted();
                }
            }
        });
    }
}
