/*
 * Holds one user review tag as two strings: its name and its colour.
 */
package com.pelbelia.one.bean;

/**
 * 用户评价
 */
public class ImpressBean {

    public String name;
    public String colour;
}
