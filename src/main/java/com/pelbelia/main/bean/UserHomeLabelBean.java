/*
 * Holds one profile label or review: display text and its colour string.
 */
package com.pelbelia.main.bean;

/**
 * 个人主页的标签和评价, colour 为 "#RRGGBB"
 */
public class UserHomeLabelBean {

    public String name;
    public String colour;

    public String getName() {
        return name;
    }

    public String getColour() {
        return colour;
    }
}
