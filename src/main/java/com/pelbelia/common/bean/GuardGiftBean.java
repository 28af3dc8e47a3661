/*
 * Pairs a coin amount with a nested gift. GuardDialogFragment parses a list of these from JSON and
 * reads the first gift's price and id.
 */
package com.pelbelia.common.bean;

public class GuardGiftBean {

    private int coin;
    private GuardGiftBean2 gift;

    public int getCoin() {
        return coin;
    }

    public void setCoin(int coin) {
        this.coin = coin;
    }

    public GuardGiftBean2 getGift() {
        return gift;
    }

    public void setGift(GuardGiftBean2 gift) {
        this.gift = gift;
    }
}
