/*
 * Holds one sign-in reward: the day number and its coin amount as text.
 */
package com.pelbelia.main.bean;

/**
 * 签到奖励: 第 day 天可得 coin
 */
public class BonusBean {

    public int day;
    public String coin;

    public int getDay() {
        return day;
    }

    public String getCoin() {
        return coin;
    }
}
