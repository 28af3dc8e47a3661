// Plain stand-in for the OpenInstall SDK's error: a code and a message; the stand-in never reports one.
package com.fm.openinstall.model;

public class Error {

    private final int mErrorCode;
    private final String mErrorMsg;

    public Error(int errorCode, String errorMsg) {
        mErrorCode = errorCode;
        mErrorMsg = errorMsg;
    }

    public boolean shouldRetry() {
        return false;
    }

    @Override
    public String toString() {
        return "Error{code=" + mErrorCode + ", msg=" + mErrorMsg + "}";
    }
}
