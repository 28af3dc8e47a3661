/*
 * Requests Android runtime permissions for a FragmentActivity and reports a single yes or no.
 * Already-granted permissions are filtered out; if none remain, the callback fires synchronously
 * with true. Otherwise a view-less PermissionFragment is attached under a tag unique to this
 * instance and asks for the rest. The fragment hands the combined result back once, and release()
 * detaches it; PermissionUtil calls release after every answer.
 */
package com.pelbelia.common.utils;

import android.content.pm.PackageManager;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.pelbelia.common.interfaces.CommonCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks for runtime permissions through a fragment without a view and reports whether all of
 * them are granted.
 */
public class ProcessResultUtil {

    /**
     * Protected so ProcessImageUtil can use it as a Context for its file work.
     */
    protected FragmentActivity mActivity;
    /**
     * The identity hash lets several instances on one activity each find their own fragment
     * instead of sharing one callback slot.
     */
    private final String mTag = "ProcessResultUtil" + System.identityHashCode(this);

    public ProcessResultUtil(FragmentActivity activity) {
        mActivity = activity;
    }

    public void requestPermissions(String[] permissions, CommonCallback<Boolean> callback) {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(mActivity, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        // With nothing missing, no fragment is created and the callback runs before
        // requestPermissions returns.
        if (missing.isEmpty()) {
            callback.callback(true);
            return;
        }
        FragmentManager fm = mActivity.getSupportFragmentManager();
        PermissionFragment fragment = (PermissionFragment) fm.findFragmentByTag(mTag);
        if (fragment == null) {
            fragment = new PermissionFragment();
            // commitNow attaches the fragment immediately, and Fragment.requestPermissions needs
            // an attached fragment. Allowing state loss lets this also run after
            // onSaveInstanceState.
            fm.beginTransaction().add(fragment, mTag).commitNowAllowingStateLoss();
        }
        fragment.request(missing.toArray(new String[0]), callback);
    }

    public void release() {
        FragmentManager fm = mActivity.getSupportFragmentManager();
        Fragment fragment = fm.findFragmentByTag(mTag);
        // Skipping a destroyed manager avoids committing a transaction on an activity that is
        // already gone, which would throw.
        if (fragment != null && !fm.isDestroyed()) {
            fm.beginTransaction().remove(fragment).commitAllowingStateLoss();
        }
    }

    public static class PermissionFragment extends Fragment {

        private CommonCallback<Boolean> mCallback;

        void request(String[] permissions, CommonCallback<Boolean> callback) {
            mCallback = callback;
            // The result handler ignores the request code because each fragment holds one callback
            // at a time; a second request before the answer replaces the first callback.
            requestPermissions(permissions, 1);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
            // An empty result array, which Android delivers when a request is interrupted, counts
            // as denied; otherwise every entry must be PERMISSION_GRANTED.
            boolean granted = grantResults.length > 0;
            for (int result : grantResults) {
                granted &= result == PackageManager.PERMISSION_GRANTED;
            }
            CommonCallback<Boolean> callback = mCallback;
            // Clearing the field before invoking means a callback fires at most once, even if a
            // result is delivered again.
            mCallback = null;
            if (callback != null) {
                callback.callback(granted);
            }
        }
    }
}
