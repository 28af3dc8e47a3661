// Working replacement for the Tencent IM SDK's V2TIM API: an in-process message service (location of a message).
package com.tencent.imsdk.v2;

public class V2TIMLocationElem {

    private final String mDesc;
    private final double mLongitude;
    private final double mLatitude;

    V2TIMLocationElem(String desc, double longitude, double latitude) {
        mDesc = desc;
        mLongitude = longitude;
        mLatitude = latitude;
    }

    public String getDesc() {
        return mDesc;
    }

    public double getLongitude() {
        return mLongitude;
    }

    public double getLatitude() {
        return mLatitude;
    }
}
