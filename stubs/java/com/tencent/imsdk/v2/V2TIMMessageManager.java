// Working replacement for the Tencent IM SDK's V2TIM API: an in-process message service (create and send one-to-one
// messages, history, read marks, revoke, delete, clear). A message from A to B is stored in A's conversation with B
// and in B's with A; B's listeners hear of it on the main looper if B is the logged-in user when it arrives.
package com.tencent.imsdk.v2;

import android.text.TextUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class V2TIMMessageManager {

    private final List<V2TIMAdvancedMsgListener> mListeners = new CopyOnWriteArrayList<>();

    V2TIMMessageManager() {
    }

    public void addAdvancedMsgListener(V2TIMAdvancedMsgListener listener) {
        mListeners.add(listener);
    }

    public void removeAdvancedMsgListener(V2TIMAdvancedMsgListener listener) {
        mListeners.remove(listener);
    }

    public V2TIMMessage createTextMessage(String text) {
        return new V2TIMMessage(V2TIMMessage.V2TIM_ELEM_TYPE_TEXT, new V2TIMTextElem(text));
    }

    public V2TIMMessage createCustomMessage(byte[] data) {
        return createCustomMessage(data, null, null);
    }

    public V2TIMMessage createCustomMessage(byte[] data, String description, String extension) {
        return new V2TIMMessage(V2TIMMessage.V2TIM_ELEM_TYPE_CUSTOM, new V2TIMCustomElem(data, description, extension));
    }

    /**
     * Null when the file does not exist.
     */
    public V2TIMMessage createImageMessage(String imagePath) {
        if (TextUtils.isEmpty(imagePath) || !new File(imagePath).isFile()) {
            return null;
        }
        return new V2TIMMessage(V2TIMMessage.V2TIM_ELEM_TYPE_IMAGE, new V2TIMImageElem(imagePath));
    }

    /**
     * Null when the file does not exist; duration in seconds.
     */
    public V2TIMMessage createSoundMessage(String soundPath, int duration) {
        if (TextUtils.isEmpty(soundPath) || !new File(soundPath).isFile()) {
            return null;
        }
        return new V2TIMMessage(V2TIMMessage.V2TIM_ELEM_TYPE_SOUND,
                new V2TIMSoundElem(soundPath, duration, (int) new File(soundPath).length()));
    }

    public V2TIMMessage createLocationMessage(String desc, double longitude, double latitude) {
        return new V2TIMMessage(V2TIMMessage.V2TIM_ELEM_TYPE_LOCATION, new V2TIMLocationElem(desc, longitude, latitude));
    }

    /**
     * Sends a one-to-one message from the logged-in user to receiver (groupID, priority and offline push are not
     * used). With onlineUserOnly the message is not stored and reaches the receiver only if logged in on arrival.
     */
    public String sendMessage(final V2TIMMessage message, final String receiver, String groupID, int priority,
                              final boolean onlineUserOnly, V2TIMOfflinePushInfo offlinePushInfo,
                              final V2TIMSendCallback<V2TIMMessage> callback) {
        String sender = V2TIMManager.getInstance().getLoginUser();
        if (sender == null || TextUtils.isEmpty(receiver)) {
            message.mStatus = V2TIMMessage.V2TIM_MSG_STATUS_SEND_FAIL;
            if (sender == null) {
                V2TIMManager.error(callback, V2TIMManager.ERR_SDK_NOT_LOGGED_IN, "not logged in");
            } else {
                V2TIMManager.error(callback, V2TIMManager.ERR_INVALID_PARAMETERS, "invalid receiver");
            }
            return message.mMsgID;
        }
        final V2TIMMessage received;
        synchronized (store()) {
            message.mSender = sender;
            message.mReceiver = receiver;
            message.mOwner = sender;
            message.mSeq = V2TIMMessage.nextSeq();
            message.mTimestamp = System.currentTimeMillis() / 1000;
            message.mStatus = V2TIMMessage.V2TIM_MSG_STATUS_SEND_SUCC;
            received = receiver.equals(sender) ? message : message.copyForReceiver();
            if (!onlineUserOnly) {
                addToConversation(message, sender, receiver, false);
                if (received != message) {
                    addToConversation(received, receiver, sender, true);
                }
            }
        }
        // This stub never calls the callback's onProgress. The SDK reports upload progress while
        // an image or sound message is being sent.
        V2TIMManager.success(callback, message);
        if (received != message) {
            V2TIMManager.post(new Runnable() {
                @Override
                public void run() {
                    if (receiver.equals(V2TIMManager.getInstance().getLoginUser())) {
                        for (V2TIMAdvancedMsgListener listener : mListeners) {
                            listener.onRecvNewMessage(received);
                        }
                    }
                }
            });
        }
        return message.mMsgID;
    }

    private static void addToConversation(V2TIMMessage message, String owner, String userID, boolean unread) {
        boolean isNew = store().findConversation(owner, userID) == null;
        V2TIMConversation conversation = store().conversation(owner, userID);
        conversation.mMessages.add(message);
        conversation.mOrderSeq = message.mSeq;
        if (unread) {
            conversation.mUnreadCount++;
        }
        store().notifyChanged(conversation, isNew);
    }

    /**
     * Up to count messages older than lastMsg (from the newest when null), newest first.
     */
    public void getC2CHistoryMessageList(String userID, int count, V2TIMMessage lastMsg,
                                         V2TIMValueCallback<List<V2TIMMessage>> callback) {
        String login = V2TIMManager.getInstance().getLoginUser();
        if (login == null) {
            V2TIMManager.error(callback, V2TIMManager.ERR_SDK_NOT_LOGGED_IN, "not logged in");
            return;
        }
        List<V2TIMMessage> result = new ArrayList<>();
        // This stub searches only the messages held in this process. The SDK can also fetch older
        // messages of the conversation from the cloud.
        synchronized (store()) {
            V2TIMConversation conversation = store().findConversation(login, userID);
            List<V2TIMMessage> messages = conversation != null ? conversation.mMessages : Collections.<V2TIMMessage>emptyList();
            int end = messages.size();
            for (int i = 0; lastMsg != null && i < messages.size(); i++) {
                if (messages.get(i).mMsgID.equals(lastMsg.mMsgID)) {
                    end = i;
                }
            }
            for (int i = end - 1; i >= 0 && result.size() < count; i--) {
                result.add(messages.get(i));
            }
        }
        V2TIMManager.success(callback, result);
    }

    public void markC2CMessageAsRead(String userID, V2TIMCallback callback) {
        String login = V2TIMManager.getInstance().getLoginUser();
        if (login == null) {
            V2TIMManager.error(callback, V2TIMManager.ERR_SDK_NOT_LOGGED_IN, "not logged in");
            return;
        }
        synchronized (store()) {
            V2TIMConversation conversation = store().findConversation(login, userID);
            if (conversation != null) {
                for (V2TIMMessage message : conversation.mMessages) {
                    message.mRead = true;
                }
                conversation.mUnreadCount = 0;
                store().notifyChanged(conversation, false);
            }
        }
        V2TIMManager.success(callback);
    }

    /**
     * Revokes a message the logged-in user sent, on both sides.
     */
    public void revokeMessage(V2TIMMessage message, V2TIMCallback callback) {
        String login = V2TIMManager.getInstance().getLoginUser();
        if (login == null) {
            V2TIMManager.error(callback, V2TIMManager.ERR_SDK_NOT_LOGGED_IN, "not logged in");
            return;
        }
        // This stub lets a message of any age be revoked. The SDK refuses to revoke a message
        // older than its revoke time limit.
        if (message.mOwner == null || !login.equals(message.mSender)
                || message.mStatus != V2TIMMessage.V2TIM_MSG_STATUS_SEND_SUCC) {
            V2TIMManager.error(callback, V2TIMManager.ERR_INVALID_PARAMETERS, "only a sent message of your own can be revoked");
            return;
        }
        message.mStatus = V2TIMMessage.V2TIM_MSG_STATUS_LOCAL_REVOKED;
        final V2TIMMessage twin = message.mTwin;
        V2TIMManager.success(callback);
        if (twin != null) {
            twin.mStatus = V2TIMMessage.V2TIM_MSG_STATUS_LOCAL_REVOKED;
            V2TIMManager.post(new Runnable() {
                @Override
                public void run() {
                    if (twin.mOwner.equals(V2TIMManager.getInstance().getLoginUser())) {
                        for (V2TIMAdvancedMsgListener listener : mListeners) {
                            listener.onRecvMessageRevoked(twin.mMsgID);
                        }
                    }
                }
            });
        }
    }

    /**
     * Deletes the messages from the logged-in user's side only.
     */
    public void deleteMessages(List<V2TIMMessage> messages, V2TIMCallback callback) {
        String login = V2TIMManager.getInstance().getLoginUser();
        if (login == null) {
            V2TIMManager.error(callback, V2TIMManager.ERR_SDK_NOT_LOGGED_IN, "not logged in");
            return;
        }
        synchronized (store()) {
            for (V2TIMMessage message : messages) {
                V2TIMConversation conversation = store().findConversation(login, message.getUserID());
                if (conversation == null) {
                    continue;
                }
                for (int i = conversation.mMessages.size() - 1; i >= 0; i--) {
                    V2TIMMessage stored = conversation.mMessages.get(i);
                    if (stored.mMsgID.equals(message.mMsgID)) {
                        if (!stored.isRead()) {
                            conversation.mUnreadCount--;
                        }
                        stored.mStatus = V2TIMMessage.V2TIM_MSG_STATUS_HAS_DELETED;
                        conversation.mMessages.remove(i);
                        store().notifyChanged(conversation, false);
                    }
                }
            }
        }
        V2TIMManager.success(callback);
    }

    /**
     * Empties the logged-in user's side of the conversation; the conversation itself stays.
     */
    public void clearC2CHistoryMessage(String userID, V2TIMCallback callback) {
        String login = V2TIMManager.getInstance().getLoginUser();
        if (login == null) {
            V2TIMManager.error(callback, V2TIMManager.ERR_SDK_NOT_LOGGED_IN, "not logged in");
            return;
        }
        synchronized (store()) {
            V2TIMConversation conversation = store().findConversation(login, userID);
            if (conversation != null) {
                conversation.mMessages.clear();
                conversation.mUnreadCount = 0;
                store().notifyChanged(conversation, false);
            }
        }
        V2TIMManager.success(callback);
    }

    private static V2TIMConversationManager store() {
        return V2TIMManager.getConversationManager();
    }
}
