/*
 * Event for a wiped chat history, naming the peer whose messages were removed.
 */
package com.pelbelia.im.event;

/**
 * 清空聊天记录
 */
public class ImRemoveAllMsgEvent {

    private final String mToUid;

    public ImRemoveAllMsgEvent(String toUid) {
        mToUid = toUid;
    }

    public String getToUid() {
        return mToUid;
    }
}
