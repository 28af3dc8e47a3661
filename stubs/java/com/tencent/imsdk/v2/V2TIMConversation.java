// Working replacement for the Tencent IM SDK's V2TIM API: an in-process message service (one user's one-to-one
// conversation with another user: its messages, unread count and pin).
package com.tencent.imsdk.v2;

import java.util.ArrayList;
import java.util.List;

public class V2TIMConversation {

    public static final int V2TIM_C2C = 1;

    final String mOwner;
    final String mUserID;
    /** Oldest first. */
    final List<V2TIMMessage> mMessages = new ArrayList<>();
    int mUnreadCount;
    boolean mPinned;
    long mOrderSeq;

    V2TIMConversation(String owner, String userID) {
        mOwner = owner;
        mUserID = userID;
        mOrderSeq = V2TIMMessage.nextSeq();
    }

    public String getConversationID() {
        return "c2c_" + mUserID;
    }

    public int getType() {
        return V2TIM_C2C;
    }

    public String getUserID() {
        return mUserID;
    }

    /**
     * This always returns the user ID, while the SDK prefers a friend remark or nickname when one
     * exists.
     */
    public String getShowName() {
        return mUserID;
    }

    public int getUnreadCount() {
        return mUnreadCount;
    }

    public boolean isPinned() {
        return mPinned;
    }

    public V2TIMMessage getLastMessage() {
        return mMessages.isEmpty() ? null : mMessages.get(mMessages.size() - 1);
    }
}
