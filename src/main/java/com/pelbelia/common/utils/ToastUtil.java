/*
 * Shows short toasts on the app context, from a string resource or from text; null or empty text
 * shows nothing.
 */
package com.pelbelia.common.utils;

import android.text.TextUtils;
import android.widget.Toast;

import com.brivatro.livea.AppContext;

public class ToastUtil {

    public static void show(int res) {
        show(WordUtil.getString(res));
    }

    public static void show(String text) {
        if (TextUtils.isEmpty(text)) {
            return;
        }
        Toast.makeText(AppContext.sInstance, text, Toast.LENGTH_SHORT).show();
    }
}
