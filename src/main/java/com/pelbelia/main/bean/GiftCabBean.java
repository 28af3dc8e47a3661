/*
 * Holds only the thumbnail address of one received gift.
 */
package com.pelbelia.main.bean;

/**
 * 收到的礼物
 */
public class GiftCabBean {

    public String thumb;

    public String getThumb() {
        return thumb;
    }
}
