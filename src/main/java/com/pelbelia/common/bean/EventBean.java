/*
 * Immutable holder of one count, set in the constructor and only read afterward.
 */
package com.pelbelia.common.bean;

/**
 * 首页列表列数切换
 */
public class EventBean {

    private final int mCount;

    public EventBean(int count) {
        mCount = count;
    }

    public int getCount() {
        return mCount;
    }
}
