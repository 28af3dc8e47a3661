/*
 * Streams an HTTP response body into a file on OkHttp's background thread. It reports progress,
 * success or failure back through a main-thread Handler. The File overload uses the directory's
 * absolute path and sends no extra headers. A bad URL, a network error, an HTTP error status and a
 * disk error all end in a single onError, never in onSuccess.
 */
package com.pelbelia.common.utils;

import android.os.Handler;
import android.os.Looper;

import com.lzy.okgo.OkGo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;

import okhttp3.Call;
import okhttp3.HttpUrl;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Downloads a URL into dir/fileName on OkGo's client; OkGo.cancelTag(tag) stops it. The callback
 * runs on the main thread.
 */
public class DownloadUtil {

    /**
     * Bound to the main Looper, so every callback runs on the UI thread whichever thread posts it.
     */
    private static final Handler sHandler = new Handler(Looper.getMainLooper());

    public static void download(String tag, File dir, String fileName, String url, Callback callback) {
        download(tag, dir.getAbsolutePath(), fileName, url, null, callback);
    }

    public static void download(String tag, String dirPath, final String fileName, String url, Map<String, String> headers, final Callback callback) {
        final File dir = new File(dirPath);
        // A null or unparseable URL fails at once and no request is sent.
        HttpUrl httpUrl = url == null ? null : HttpUrl.parse(url);
        if (httpUrl == null) {
            onError(callback, new IOException("bad url: " + url));
            return;
        }
        // A cancel by tag arrives as onFailure, or as an IOException during the read, and both
        // paths end in onError.
        Request.Builder builder = new Request.Builder().url(httpUrl).tag(tag);
        if (headers != null) {
            for (Map.Entry<String, String> e : headers.entrySet()) {
                // header replaces any earlier value with the same name.
                builder.header(e.getKey(), e.getValue());
            }
        }
        OkGo.getInstance().getOkHttpClient().newCall(builder.build()).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                onError(callback, e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                File file = new File(dir, fileName);
                // try-with-resources closes the body on every path, including errors.
                try (ResponseBody body = response.body()) {
                    // Non-2xx statuses are raised as IOException, so they share the
                    // delete-and-report path below.
                    if (!response.isSuccessful()) {
                        throw new IOException("HTTP " + response.code());
                    }
                    // The directory is created only after a good response, so failed requests
                    // leave no new folder.
                    if (!dir.exists() && !dir.mkdirs()) {
                        throw new IOException("cannot create " + dir);
                    }
                    // contentLength is -1 when the length is unknown; progress then stays 0 and is
                    // posted only once.
                    long total = body.contentLength();
                    long done = 0;
                    int lastProgress = -1;
                    byte[] buf = new byte[8192];
                    try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(file)) {
                        int n;
                        while ((n = in.read(buf)) != -1) {
                            out.write(buf, 0, n);
                            done += n;
                            // Long arithmetic keeps done * 100 from overflowing on big files.
                            // Progress is posted only when the percent changes: with total
                            // 1,000,000, the first 8192-byte read gives 0 and the next gives 1, so
                            // each percent is posted once.
                            final int progress = total > 0 ? (int) (done * 100 / total) : 0;
                            if (progress != lastProgress) {
                                lastProgress = progress;
                                sHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        callback.onProgress(progress);
                                    }
                                });
                            }
                        }
                    }
                } catch (final IOException e) {
                    // Deletes the file at this path so a failed download leaves no half-written
                    // file there.
                    file.delete();
                    onError(callback, e);
                    return;
                }
                // Posted after both streams have closed, so the file is complete when onSuccess
                // sees it.
                sHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onSuccess(file);
                    }
                });
            }
        });
    }

    private static void onError(final Callback callback, final Throwable e) {
        sHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onError(e);
            }
        });
    }

    /**
     * All three methods run on the main thread. The callback must not be null, because it is
     * called without a check.
     */
    public interface Callback {
        void onSuccess(File file);

        void onError(Throwable e);

        void onProgress(int progress);
    }
}
