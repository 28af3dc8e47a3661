/*
 * Immutable event with the other user's uid and the isattent value from the server, posted by
 * CommonHttpUtil.setAttention.
 */
package com.pelbelia.common.event;

/**
 * 关注状态变化
 */
public class FollowEvent {

    private final String mToUid;
    private final int mIsAttention;

    public FollowEvent(String toUid, int isAttention) {
        mToUid = toUid;
        mIsAttention = isAttention;
    }

    public String getToUid() {
        return mToUid;
    }

    public int getIsAttention() {
        return mIsAttention;
    }
}
