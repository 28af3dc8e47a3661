/*
 * Holds one user who booked the current user: id, nickname, avatar, age, sex, coin amount as text
 * and online as a number. getUserNiceName reads user_nicename.
 */
package com.pelbelia.main.bean;

/**
 * 预约我的用户
 */
public class SubcribeAudBean {

    public String uid;
    public String user_nicename;
    public String avatar;
    public int age;
    public int sex;
    public String coin;
    public int online;

    public String getUid() {
        return uid;
    }

    public String getUserNiceName() {
        return user_nicename;
    }

    public String getAvatar() {
        return avatar;
    }

    public int getAge() {
        return age;
    }

    public int getSex() {
        return sex;
    }

    public String getCoin() {
        return coin;
    }

    public int getOnline() {
        return online;
    }
}
