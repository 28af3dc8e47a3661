// Working replacement for the Tencent IM SDK's V2TIM API: an in-process message service (listener of the logged-in user's incoming messages and revokes, called on the main looper).
package com.tencent.imsdk.v2;

public abstract class V2TIMAdvancedMsgListener {

    public void onRecvNewMessage(V2TIMMessage msg) {
    }

    public void onRecvMessageRevoked(String msgID) {
    }
}
