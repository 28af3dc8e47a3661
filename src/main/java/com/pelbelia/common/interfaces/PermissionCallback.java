/*
 * Called when every requested permission is granted; it declares no method for denial.
 */
package com.pelbelia.common.interfaces;

public interface PermissionCallback {

    void onAllGranted();
}
