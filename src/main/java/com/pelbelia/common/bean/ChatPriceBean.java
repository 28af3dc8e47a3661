/*
 * One element parsed by CommonAppConfig.getVideoPriceList; coin is kept as a string.
 */
package com.pelbelia.common.bean;

/**
 * 视频价格
 */
public class ChatPriceBean {

    private String coin;

    public String getCoin() {
        return coin;
    }

    public void setCoin(String coin) {
        this.coin = coin;
    }
}
