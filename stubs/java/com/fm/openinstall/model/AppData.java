// Plain stand-in for the OpenInstall SDK's install data: no channel and no custom data.
package com.fm.openinstall.model;

public class AppData {

    public AppData() {
    }

    public String getChannel() {
        return "";
    }

    public String getData() {
        return "";
    }
}
