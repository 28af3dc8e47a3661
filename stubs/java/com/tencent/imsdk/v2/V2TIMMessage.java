// Working replacement for the Tencent IM SDK's V2TIM API: an in-process message service (a message; the sender's
// and the receiver's conversations each hold their own copy, with the same id).
package com.tencent.imsdk.v2;

public class V2TIMMessage {

    public static final int V2TIM_MSG_STATUS_SENDING = 1;
    public static final int V2TIM_MSG_STATUS_SEND_SUCC = 2;
    public static final int V2TIM_MSG_STATUS_SEND_FAIL = 3;
    public static final int V2TIM_MSG_STATUS_HAS_DELETED = 4;
    public static final int V2TIM_MSG_STATUS_LOCAL_REVOKED = 6;

    public static final int V2TIM_ELEM_TYPE_NONE = 0;
    public static final int V2TIM_ELEM_TYPE_TEXT = 1;
    public static final int V2TIM_ELEM_TYPE_CUSTOM = 2;
    public static final int V2TIM_ELEM_TYPE_IMAGE = 3;
    public static final int V2TIM_ELEM_TYPE_SOUND = 4;
    public static final int V2TIM_ELEM_TYPE_LOCATION = 7;

    public static final int V2TIM_PRIORITY_DEFAULT = 0;
    public static final int V2TIM_PRIORITY_HIGH = 1;
    public static final int V2TIM_PRIORITY_NORMAL = 2;
    public static final int V2TIM_PRIORITY_LOW = 3;

    private static long sSeq;

    String mMsgID;
    long mSeq;
    long mTimestamp;
    String mSender;
    String mReceiver;
    /** The user whose conversation holds this copy; null until sent. */
    String mOwner;
    /** The other party's copy of the same message. */
    V2TIMMessage mTwin;
    int mStatus = V2TIM_MSG_STATUS_SENDING;
    boolean mRead;
    private final int mElemType;
    private final Object mElem;
    private int mLocalCustomInt;

    V2TIMMessage(int elemType, Object elem) {
        mElemType = elemType;
        mElem = elem;
        mSeq = nextSeq();
        mMsgID = "msg-" + mSeq + "-" + System.currentTimeMillis();
        mTimestamp = System.currentTimeMillis() / 1000;
        mSender = V2TIMManager.getInstance().getLoginUser();
    }

    static synchronized long nextSeq() {
        return ++sSeq;
    }

    /**
     * The receiver's copy of this sent message.
     */
    V2TIMMessage copyForReceiver() {
        V2TIMMessage copy = new V2TIMMessage(mElemType, mElem);
        copy.mMsgID = mMsgID;
        copy.mSeq = mSeq;
        copy.mTimestamp = mTimestamp;
        copy.mSender = mSender;
        copy.mReceiver = mReceiver;
        copy.mOwner = mReceiver;
        copy.mStatus = mStatus;
        copy.mTwin = this;
        mTwin = copy;
        return copy;
    }

    public String getMsgID() {
        return mMsgID;
    }

    /**
     * Seconds.
     */
    public long getTimestamp() {
        return mTimestamp;
    }

    public String getSender() {
        return mSender;
    }

    /**
     * The other party of the one-to-one conversation, seen from the copy's owner.
     */
    public String getUserID() {
        return isSelf() ? mReceiver : mSender;
    }

    public boolean isSelf() {
        return mOwner == null || mOwner.equals(mSender);
    }

    public boolean isRead() {
        return isSelf() || mRead;
    }

    public boolean isPeerRead() {
        return isSelf() && mTwin != null && mTwin.mRead;
    }

    public int getStatus() {
        return mStatus;
    }

    public int getElemType() {
        return mElemType;
    }

    public V2TIMTextElem getTextElem() {
        return mElemType == V2TIM_ELEM_TYPE_TEXT ? (V2TIMTextElem) mElem : null;
    }

    public V2TIMCustomElem getCustomElem() {
        return mElemType == V2TIM_ELEM_TYPE_CUSTOM ? (V2TIMCustomElem) mElem : null;
    }

    public V2TIMImageElem getImageElem() {
        return mElemType == V2TIM_ELEM_TYPE_IMAGE ? (V2TIMImageElem) mElem : null;
    }

    public V2TIMSoundElem getSoundElem() {
        return mElemType == V2TIM_ELEM_TYPE_SOUND ? (V2TIMSoundElem) mElem : null;
    }

    public V2TIMLocationElem getLocationElem() {
        return mElemType == V2TIM_ELEM_TYPE_LOCATION ? (V2TIMLocationElem) mElem : null;
    }

    public int getLocalCustomInt() {
        return mLocalCustomInt;
    }

    /**
     * This stub keeps the value only on this object in memory; it is not copied to the twin. The
     * SDK instead saves the local custom int to local storage, so it outlasts the process.
     */
    public void setLocalCustomInt(int value) {
        mLocalCustomInt = value;
    }
}
