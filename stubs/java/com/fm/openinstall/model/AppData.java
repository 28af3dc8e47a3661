// Plain stand-in for the OpenInstall SDK's install data: the channel and the custom data an install link carried.
package com.fm.openinstall.model;

public class AppData {

    private final String mChannel;
    private final String mData;

    public AppData() {
        this("", "");
    }

    public AppData(String channel, String data) {
        mChannel = channel;
        mData = data;
    }

    public String getChannel() {
        return mChannel;
    }

    public String getData() {
        return mData;
    }
}
