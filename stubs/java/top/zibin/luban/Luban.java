// Working replacement for the Luban image compression library: Luban, which shrinks images with android.graphics.Bitmap into JPEG files.
package top.zibin.luban;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class Luban {

    private static final int MAX_SIDE = 1280;
    private static final int QUALITY = 60;

    public static Builder with(Context context) {
        return new Builder(context);
    }

    /**
     * Files of at most ignoreBy KB come back unchanged. Others are decoded at the largest
     * power-of-two sample size that keeps the long side at least MAX_SIDE (or whole, if smaller)
     * and written as JPEG into the target dir.
     */
    static File compress(File file, int ignoreBy, File targetDir) throws IOException {
        if (file.length() <= ((long) ignoreBy << 10)) {
            return file;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        decode(file, options);
        int longSide = Math.max(options.outWidth, options.outHeight);
        if (longSide <= 0) {
            throw new IOException("not an image: " + file);
        }
        options.inSampleSize = 1;
        // The sample size differs from the library's rule, which picks it from the side ratio and
        // long side; here a 4000-pixel long side gets 2 (2000 ≥ 1280) but not 4 (1000 < 1280).
        while (longSide / (options.inSampleSize * 2) >= MAX_SIDE) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        // Unlike the library, no EXIF orientation is read, so the output is not rotated to match
        // it.
        Bitmap bitmap = decode(file, options);
        if (bitmap == null) {
            throw new IOException("cannot decode: " + file);
        }
        if (!targetDir.exists() && !targetDir.mkdirs()) {
            throw new IOException("cannot create " + targetDir);
        }
        File out = new File(targetDir, System.currentTimeMillis() + "_" + (int) (Math.random() * 1000) + ".jpg");
        try (OutputStream os = new FileOutputStream(out)) {
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, QUALITY, os)) {
                throw new IOException("cannot compress: " + file);
            }
        } finally {
            bitmap.recycle();
        }
        return out;
    }

    private static Bitmap decode(File file, BitmapFactory.Options options) throws IOException {
        try (InputStream is = new BufferedInputStream(new FileInputStream(file))) {
            return BitmapFactory.decodeStream(is, null, options);
        }
    }

    public static class Builder {

        private final Context mContext;
        private final List<File> mFiles = new ArrayList<>();
        private int mIgnoreBy = 100;
        private String mTargetDir;
        private OnCompressListener mListener;

        Builder(Context context) {
            mContext = context;
        }

        public Builder load(File file) {
            mFiles.add(file);
            return this;
        }

        public Builder ignoreBy(int size) {
            mIgnoreBy = size;
            return this;
        }

        public Builder setTargetDir(String targetDir) {
            mTargetDir = targetDir;
            return this;
        }

        public Builder setCompressListener(OnCompressListener listener) {
            mListener = listener;
            return this;
        }

        /**
         * Compresses the files loaded since the last launch, one after another off the main
         * thread; the builder keeps its settings for the next load.
         */
        public void launch() {
            final List<File> files = new ArrayList<>(mFiles);
            mFiles.clear();
            final int ignoreBy = mIgnoreBy;
            // The default dir sits in the internal cache here; the library defaults to the
            // external cache dir.
            final File targetDir = mTargetDir != null ? new File(mTargetDir) : new File(mContext.getCacheDir(), "luban_disk_cache");
            final OnCompressListener listener = mListener;
            final Handler handler = new Handler(Looper.getMainLooper());
            for (final File file : files) {
                AsyncTask.SERIAL_EXECUTOR.execute(new Runnable() {
                    @Override
                    public void run() {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (listener != null) {
                                    listener.onStart();
                                }
                            }
                        });
                        File result = null;
                        Throwable error = null;
                        try {
                            result = compress(file, ignoreBy, targetDir);
                        } catch (Throwable e) {
                            error = e;
                        }
                        final File fResult = result;
                        final Throwable fError = error;
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (listener == null) {
                                    return;
                                }
                                if (fError != null) {
                                    listener.onError(fError);
                                } else {
                                    listener.onSuccess(fResult);
                                }
                            }
                        });
                    }
                });
            }
        }
    }
}
