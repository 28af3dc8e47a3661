/*
 * Gets one image from the camera or the gallery and delivers it as a file in the app cache
 * directory. Both paths use a single activity-result launcher registered in the constructor, and
 * the ActivityResult API throws if registration comes after the activity has started. The camera
 * path first asks for CAMERA through the inherited requestPermissions and calls beforeCamera; the
 * gallery path launches directly. onResult tells the two apart by the returned intent and reports
 * onSuccess or onFailure.
 */
package com.pelbelia.common.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.fragment.app.FragmentActivity;

import com.pelbelia.common.interfaces.CommonCallback;
import com.pelbelia.common.interfaces.ImageResultCallback;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 拍照和相册选图. 相机返回的图片 (extra "data") 或相册返回的 Uri 存成 cache 目录下的文件后回调.
 * 须在 Activity 创建时 (main()) 构造.
 */
public class ProcessImageUtil extends ProcessResultUtil {

    /**
     * One launcher serves both camera and gallery, because onResult distinguishes them by the
     * result contents rather than by a request code.
     */
    private final ActivityResultLauncher<Intent> mLauncher;
    /**
     * Optional; while null, results and failures are dropped.
     */
    private ImageResultCallback mResultCallback;

    public ProcessImageUtil(FragmentActivity activity) {
        super(activity);
        mLauncher = activity.registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
                new ActivityResultCallback<ActivityResult>() {
                    @Override
                    public void onActivityResult(ActivityResult result) {
                        onResult(result);
                    }
                });
    }

    public void setImageResultCallback(ImageResultCallback resultCallback) {
        mResultCallback = resultCallback;
    }

    public void getImageByCamera() {
        getImageByCamera(false);
    }

    /**
     * 拍照, 先申请相机权限
     */
    public void getImageByCamera(boolean needCrop) {
        requestPermissions(new String[]{Manifest.permission.CAMERA}, new CommonCallback<Boolean>() {
            @Override
            public void callback(Boolean granted) {
                if (granted) {
                    if (mResultCallback != null) {
                        // beforeCamera runs only after permission is granted, just before launch;
                        // on denial neither it nor any result callback fires.
                        mResultCallback.beforeCamera();
                    }
                    mLauncher.launch(new Intent(MediaStore.ACTION_IMAGE_CAPTURE));
                }
            }
        });
    }

    public void getImageByAlumb() {
        getImageByAlumb(false);
    }

    /**
     * 相册选一张图片
     */
    public void getImageByAlumb(boolean needCrop) {
        // No permission request is made here; the chosen image comes back as the intent's data
        // Uri, which onResult copies.
        mLauncher.launch(new Intent(Intent.ACTION_PICK).setType("image/*"));
    }

    private void onResult(ActivityResult result) {
        Intent data = result.getData();
        File file = null;
        // A cancelled result, or one with no intent, leaves file null and so reaches onFailure.
        if (result.getResultCode() == Activity.RESULT_OK && data != null) {
            // Camera results carry a small bitmap under the data extra; gallery results have none,
            // so a null bitmap selects the Uri copy.
            Bitmap bitmap = data.getParcelableExtra("data");
            file = bitmap != null ? saveBitmap(mActivity, bitmap) : copy(mActivity, data.getData());
        }
        if (mResultCallback != null) {
            if (file != null) {
                mResultCallback.onSuccess(file);
            } else {
                mResultCallback.onFailure();
            }
        }
    }

    private static File newFile(Context context) {
        // System.nanoTime in the name keeps successive images from overwriting each other; the
        // files are left in the cache directory for the caller.
        return new File(context.getCacheDir(), "img_" + System.nanoTime() + ".jpg");
    }

    private static File saveBitmap(Context context, Bitmap bitmap) {
        File file = newFile(context);
        try (OutputStream out = new FileOutputStream(file)) {
            // compress returning false means encoding failed; null is returned then, as it is for
            // any IO exception.
            return bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out) ? file : null;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 把选中的图片复制成本地文件, 失败返回 null
     */
    public static File copy(Context context, Uri uri) {
        // A null Uri, such as an intent with no data, is reported as failure.
        if (uri == null) {
            return null;
        }
        File file = newFile(context);
        // openInputStream may throw or return null for a Uri that cannot be opened; both end in
        // the catch with a null result.
        try (InputStream in = context.getContentResolver().openInputStream(uri); OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return file;
        } catch (Exception e) {
            return null;
        }
    }
}
