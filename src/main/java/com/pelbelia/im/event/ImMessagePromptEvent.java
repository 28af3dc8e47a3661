/*
 * Event for a recalled message, naming the chat peer and the message id.
 */
package com.pelbelia.im.event;

/**
 * 消息撤回
 */
public class ImMessagePromptEvent {

    private final String mToUid;
    private final String mMsgId;

    public ImMessagePromptEvent(String toUid, String msgId) {
        mToUid = toUid;
        mMsgId = msgId;
    }

    public String getToUid() {
        return mToUid;
    }

    public String getMsgId() {
        return mMsgId;
    }
}
