// Working replacement for the Tencent IM SDK's V2TIM API: an in-process message service (custom data of a message).
package com.tencent.imsdk.v2;

public class V2TIMCustomElem {

    private final byte[] mData;
    private final String mDescription;
    private final String mExtension;

    V2TIMCustomElem(byte[] data, String description, String extension) {
        mData = data;
        mDescription = description;
        mExtension = extension;
    }

    public byte[] getData() {
        return mData;
    }

    public String getDescription() {
        return mDescription;
    }

    public String getExtension() {
        return mExtension;
    }
}
