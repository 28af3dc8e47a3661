/*
 * Mutable holder pairing a user id and avatar with a total-coin text and an action id, each
 * exposed through a plain getter and setter.
 */
package com.pelbelia.main.bean;

public class UserHomeGuardBean {
    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    private String avatar;

    public String getTotalcoin() {
        return totalcoin;
    }

    public void setTotalcoin(String totalcoin) {
        this.totalcoin = totalcoin;
    }

    public int getActionid() {
        return actionid;
    }

    public void setActionid(int actionid) {
        this.actionid = actionid;
    }

    /**
     * totalcoin is a String, so it must be parsed before any arithmetic. uid and actionid stay 0
     * when never set.
     */
    private String totalcoin;

    private int uid;
    private int actionid;

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }
}
