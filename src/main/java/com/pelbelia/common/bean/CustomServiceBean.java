package com.pelbelia.common.bean;

/**
 * 官方客服
 */
public class CustomServiceBean {

    public String uid;
    public String user_nickname;
    public String avatar;
    public String signature;
    public int online;

    public String getUid() {
        return uid;
    }

    public String getUser_nickname() {
        return user_nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getSignature() {
        return signature;
    }

    public int getOnline() {
        return online;
    }
}
