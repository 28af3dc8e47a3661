/*
 * Customer-service contact whose public fields are named like the server's keys, with matching
 * getters. online is an int status and the rest are strings; none of them is checked.
 */
package com.pelbelia.common.bean;

/**
 * 官方客服
 */
public class CustomServiceBean {

    public String uid;
    public String avatar;
    public String user_nickname;
    public int online;
    public String signature;

    public String getUid() {
        return uid;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getUser_nickname() {
        return user_nickname;
    }

    public int getOnline() {
        return online;
    }

    public String getSignature() {
        return signature;
    }
}
