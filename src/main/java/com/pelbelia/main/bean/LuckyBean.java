/*
 * Holds one wheel prize: numeric id, display name and image address.
 */
package com.pelbelia.main.bean;

/**
 * 转盘上的一个奖品
 */
public class LuckyBean {

    public int id;
    public String name;
    public String image;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getImage() {
        return image;
    }
}
