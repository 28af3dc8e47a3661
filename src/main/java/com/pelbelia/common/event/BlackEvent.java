/*
 * Immutable event with the other user's uid and the isblack value from the server, posted by
 * CommonHttpUtil.setBlack.
 */
package com.pelbelia.common.event;

/**
 * 拉黑状态变化
 */
public class BlackEvent {

    private final String mToUid;
    private final int mIsBlack;

    public BlackEvent(String toUid, int isBlack) {
        mToUid = toUid;
        mIsBlack = isBlack;
    }

    public String getToUid() {
        return mToUid;
    }

    public int getIsBlack() {
        return mIsBlack;
    }
}
