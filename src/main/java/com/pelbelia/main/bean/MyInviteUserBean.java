/*
 * Holds one invited user: id, avatar, nickname, sex and city as text, and register_time as a raw
 * long. Contribution, total_charge and coin are kept as text amounts.
 */
package com.pelbelia.main.bean;

/**
 * 我邀请的用户
 */
public class MyInviteUserBean {

    public String uid;
    public String avatar;
    public String user_nickname;
    public String sex;
    public String city;
    /**
     * A boxed Integer, so it stays null when no age is set and getAge can return null; unboxing
     * that into an int throws.
     */
    public Integer age;
    public long register_time;
    public String contribution;
    public String total_charge;
    public String coin;

    public String getUid() {
        return uid;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getUser_nickname() {
        return user_nickname;
    }

    public String getSex() {
        return sex;
    }

    public String getCity() {
        return city;
    }

    public Integer getAge() {
        return age;
    }

    public long getRegister_time() {
        return register_time;
    }

    public String getContribution() {
        return contribution;
    }

    public String getTotal_charge() {
        return total_charge;
    }

    public String getCoin() {
        return coin;
    }
}
