/*
 * Saves a bitmap as a JPEG at quality 60 in the root of external storage, asks the media scanner
 * to index it, shows a toast and returns whether the compression succeeded.
 */
package com.pelbelia.main.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;

import com.pelbelia.common.utils.ToastUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImgUtils {

    public static boolean saveImageToGallery(Context ctx, Bitmap bmp) {
        // 首先保存图片
        File appDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator);
        if (!appDir.exists()) {
            appDir.mkdir();
        }
        // The name is the current time in milliseconds, so two saves in the same millisecond write
        // to the same file.
        String fileName = System.currentTimeMillis() + ".jpg";
        File outf = new File(appDir, fileName);
        boolean isSuccess = false;
        try {
            FileOutputStream fos = new FileOutputStream(outf);
            // The toast and the return value follow this result, but the scan broadcast is sent
            // even when it is false.
            isSuccess = bmp.compress(Bitmap.CompressFormat.JPEG, 60, fos);
            fos.flush();
            fos.close();
            Uri uri = Uri.fromFile(outf);
            // 通知图库更新
            ctx.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
            if (isSuccess) {
                ToastUtil.show("保存成功");
            } else {
                ToastUtil.show("保存失败");
            }
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
        return isSuccess;
    }
}
