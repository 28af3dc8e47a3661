/*
 * Compresses a Bitmap to PNG bytes in memory and recycles the bitmap afterwards if asked; quality
 * 100 has no effect on lossless PNG.
 */
package com.pelbelia.main.utils;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

public class Util {

    /**
     * 图片转 PNG 字节, 用作微信分享的缩略图
     */
    public static byte[] bmpToByteArray(Bitmap bmp, boolean needRecycle) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
        if (needRecycle) {
            bmp.recycle();
        }
        return out.toByteArray();
    }
}
