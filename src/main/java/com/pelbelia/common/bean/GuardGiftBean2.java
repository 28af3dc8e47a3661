/*
 * Gift entry with an int id and an int needcoin cost; both are 0 when never set.
 */
package com.pelbelia.common.bean;

/**
 * 守护礼物
 */
public class GuardGiftBean2 {

    private int id;
    private int needcoin;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getNeedcoin() {
        return needcoin;
    }

    public void setNeedcoin(int needcoin) {
        this.needcoin = needcoin;
    }
}
