// Working replacement for OkGo's response model: the converted body, the HTTP code and the failure.
package com.lzy.okgo.model;

public class Response<T> {

    private T mBody;
    private int mCode = -1;
    private Throwable mException;

    public static <T> Response<T> success(int code, T body) {
        Response<T> response = new Response<>();
        response.mCode = code;
        response.mBody = body;
        return response;
    }

    public static <T> Response<T> error(int code, Throwable e) {
        Response<T> response = new Response<>();
        response.mCode = code;
        response.mException = e;
        return response;
    }

    public T body() {
        return mBody;
    }

    public int code() {
        return mCode;
    }

    public Throwable getException() {
        return mException;
    }

    public boolean isSuccessful() {
        return mException == null;
    }
}
