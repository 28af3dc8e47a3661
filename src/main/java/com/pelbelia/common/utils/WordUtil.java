/*
 * Resolves a string resource through AppContext.sInstance, so callers need no Context.
 */
package com.pelbelia.common.utils;

import com.brivatro.livea.AppContext;

public class WordUtil {

    public static String getString(int res) {
        return AppContext.sInstance.getString(res);
    }
}
