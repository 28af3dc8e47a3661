/*
 * Holds the drawn prize's id and name, the same shape as LuckyBean's first two fields.
 */
package com.pelbelia.main.bean;

/**
 * 抽奖结果: 抽中的奖品
 */
public class LuckyResult {

    public int id;
    public String name;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
