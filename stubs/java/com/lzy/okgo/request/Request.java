// Working replacement for OkGo's request base: tag, client, parameters, retries and asynchronous execution
// whose callbacks run on the main thread.
package com.lzy.okgo.request;

import android.os.Handler;
import android.os.Looper;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.Callback;
import com.lzy.okgo.model.Response;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.OkHttpClient;

@SuppressWarnings("unchecked")
public abstract class Request<T, R extends Request> {

    private static final Handler sMainHandler = new Handler(Looper.getMainLooper());
    private static final List<Request> sPending = new ArrayList<>();

    protected final String mUrl;
    protected final Map<String, String> mParams = new LinkedHashMap<>();
    private final Map<String, String> mHeaders = new LinkedHashMap<>();
    private Object mTag;
    private OkHttpClient mClient;
    /**
     * This starts at 0, so a request is not retried unless retryCount is set; OkGo's own requests
     * default to 3 retries.
     */
    private int mRetryCount;
    private volatile boolean mCanceled;

    protected Request(String url) {
        mUrl = url;
    }

    public static void cancelTag(Object tag) {
        synchronized (sPending) {
            for (Request request : sPending) {
                if (tag.equals(request.mTag)) {
                    request.mCanceled = true;
                }
            }
        }
    }

    public R tag(Object tag) {
        mTag = tag;
        return (R) this;
    }

    public R client(OkHttpClient client) {
        mClient = client;
        return (R) this;
    }

    public R retryCount(int retryCount) {
        mRetryCount = retryCount;
        return (R) this;
    }

    public R headers(String key, String value) {
        mHeaders.put(key, value);
        return (R) this;
    }

    public R params(String key, String value) {
        if (key != null && value != null) {
            mParams.put(key, value);
        }
        return (R) this;
    }

    public R params(String key, int value) {
        return params(key, String.valueOf(value));
    }

    public String getUrl() {
        return mUrl;
    }

    public Map<String, String> getParams() {
        return mParams;
    }

    protected abstract okhttp3.Request buildRequest();

    protected okhttp3.Request.Builder newBuilder() {
        okhttp3.Request.Builder builder = new okhttp3.Request.Builder().tag(mTag);
        for (Map.Entry<String, String> e : mHeaders.entrySet()) {
            builder.header(e.getKey(), e.getValue());
        }
        return builder;
    }

    public void execute(final Callback<T> callback) {
        final OkHttpClient client = mClient != null ? mClient : OkGo.getInstance().getOkHttpClient();
        synchronized (sPending) {
            sPending.add(this);
        }
        callback.onStart(this);
        enqueue(client, callback, mRetryCount);
    }

    private void enqueue(final OkHttpClient client, final Callback<T> callback, final int retriesLeft) {
        final okhttp3.Request request;
        try {
            request = buildRequest();
        } catch (RuntimeException e) {
            deliver(callback, Response.<T>error(-1, e));
            return;
        }
        client.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (retriesLeft > 0 && !mCanceled && !call.isCanceled()) {
                    enqueue(client, callback, retriesLeft - 1);
                } else {
                    deliver(callback, Response.<T>error(-1, e));
                }
            }

            @Override
            public void onResponse(Call call, okhttp3.Response response) {
                Response<T> result;
                try {
                    result = Response.success(response.code(), callback.convertResponse(response));
                } catch (Throwable e) {
                    result = Response.error(response.code(), e);
                } finally {
                    response.close();
                }
                deliver(callback, result);
            }
        });
    }

    private void deliver(final Callback<T> callback, final Response<T> response) {
        sMainHandler.post(new Runnable() {
            @Override
            public void run() {
                synchronized (sPending) {
                    sPending.remove(Request.this);
                }
                if (mCanceled) {
                    return;
                }
                if (response.isSuccessful()) {
                    callback.onSuccess(response);
                } else {
                    callback.onError(response);
                }
                callback.onFinish();
            }
        });
    }
}
