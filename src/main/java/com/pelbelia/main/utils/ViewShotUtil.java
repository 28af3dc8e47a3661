/*
 * Draws a view's current content into a new ARGB_8888 bitmap of its laid-out size; a zero width or
 * height makes createBitmap throw.
 */
package com.pelbelia.main.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

public class ViewShotUtil {

    /**
     * 把显示中的 View 画成图片
     */
    public static Bitmap viewConversionBitmap(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }
}
