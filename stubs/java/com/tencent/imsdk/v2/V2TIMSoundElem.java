// Working replacement for the Tencent IM SDK's V2TIM API: an in-process message service (voice of a message; sender and receiver share this process, so both read the file at getPath()).
package com.tencent.imsdk.v2;

public class V2TIMSoundElem {

    private final String mPath;
    private final int mDuration;
    private final int mDataSize;

    V2TIMSoundElem(String path, int duration, int dataSize) {
        mPath = path;
        mDuration = duration;
        mDataSize = dataSize;
    }

    public String getPath() {
        return mPath;
    }

    /**
     * Seconds.
     */
    public int getDuration() {
        return mDuration;
    }

    public int getDataSize() {
        return mDataSize;
    }
}
