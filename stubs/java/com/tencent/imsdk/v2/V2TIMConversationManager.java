// Working replacement for the Tencent IM SDK's V2TIM API: an in-process message service (the process-wide store of
// every user's conversations: list, get, pin, delete, unread counts, and listeners of the logged-in user).
package com.tencent.imsdk.v2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class V2TIMConversationManager {

    private static final String C2C_PREFIX = "c2c_";

    /** owner user id → other user id → conversation */
    private final Map<String, Map<String, V2TIMConversation>> mConversations = new HashMap<>();
    private final List<V2TIMConversationListener> mListeners = new CopyOnWriteArrayList<>();

    V2TIMConversationManager() {
    }

    public void addConversationListener(V2TIMConversationListener listener) {
        mListeners.add(listener);
    }

    public void removeConversationListener(V2TIMConversationListener listener) {
        mListeners.remove(listener);
    }

    /**
     * Pinned conversations first, then the most recently active; nextSeq is the index to start from (0 first).
     */
    public synchronized void getConversationList(long nextSeq, int count, V2TIMValueCallback<V2TIMConversationResult> callback) {
        // Conversations are held only in this process's memory, so the list is empty after every
        // launch; the SDK loads it from its server.
        String owner = V2TIMManager.getInstance().getLoginUser();
        if (owner == null) {
            V2TIMManager.error(callback, V2TIMManager.ERR_SDK_NOT_LOGGED_IN, "not logged in");
            return;
        }
        List<V2TIMConversation> all = new ArrayList<>(conversations(owner).values());
        Collections.sort(all, new Comparator<V2TIMConversation>() {
            @Override
            public int compare(V2TIMConversation a, V2TIMConversation b) {
                if (a.mPinned != b.mPinned) {
                    return a.mPinned ? -1 : 1;
                }
                return Long.compare(b.mOrderSeq, a.mOrderSeq);
            }
        });
        int from = (int) Math.min(Math.max(nextSeq, 0), all.size());
        int to = Math.min(from + Math.max(count, 0), all.size());
        V2TIMManager.success(callback, new V2TIMConversationResult(to, to >= all.size(), new ArrayList<>(all.subList(from, to))));
    }

    /**
     * A conversation never started comes back empty, and is not listed until a message or a pin adds it.
     */
    public synchronized void getConversation(String conversationID, V2TIMValueCallback<V2TIMConversation> callback) {
        String owner = V2TIMManager.getInstance().getLoginUser();
        String userID = userID(conversationID);
        if (owner == null) {
            V2TIMManager.error(callback, V2TIMManager.ERR_SDK_NOT_LOGGED_IN, "not logged in");
        } else if (userID == null) {
            V2TIMManager.error(callback, V2TIMManager.ERR_INVALID_PARAMETERS, "invalid conversationID");
        } else {
            V2TIMConversation conversation = conversations(owner).get(userID);
            V2TIMManager.success(callback, conversation != null ? conversation : new V2TIMConversation(owner, userID));
        }
    }

    public synchronized void pinConversation(String conversationID, boolean isPinned, V2TIMCallback callback) {
        String owner = V2TIMManager.getInstance().getLoginUser();
        String userID = userID(conversationID);
        if (owner == null) {
            V2TIMManager.error(callback, V2TIMManager.ERR_SDK_NOT_LOGGED_IN, "not logged in");
        } else if (userID == null) {
            V2TIMManager.error(callback, V2TIMManager.ERR_INVALID_PARAMETERS, "invalid conversationID");
        } else {
            boolean isNew = findConversation(owner, userID) == null;
            V2TIMConversation conversation = conversation(owner, userID);
            conversation.mPinned = isPinned;
            V2TIMManager.success(callback);
            notifyChanged(conversation, isNew);
        }
    }

    /**
     * Removes the conversation and its messages from the logged-in user's side only.
     */
    public synchronized void deleteConversation(String conversationID, V2TIMCallback callback) {
        String owner = V2TIMManager.getInstance().getLoginUser();
        String userID = userID(conversationID);
        if (owner == null) {
            V2TIMManager.error(callback, V2TIMManager.ERR_SDK_NOT_LOGGED_IN, "not logged in");
        } else if (userID == null) {
            V2TIMManager.error(callback, V2TIMManager.ERR_INVALID_PARAMETERS, "invalid conversationID");
        } else {
            conversations(owner).remove(userID);
            V2TIMManager.success(callback);
            notifyTotalUnread(owner);
        }
    }

    public synchronized void getTotalUnreadMessageCount(V2TIMValueCallback<Long> callback) {
        String owner = V2TIMManager.getInstance().getLoginUser();
        if (owner == null) {
            V2TIMManager.error(callback, V2TIMManager.ERR_SDK_NOT_LOGGED_IN, "not logged in");
        } else {
            V2TIMManager.success(callback, totalUnread(owner));
        }
    }

    private static String userID(String conversationID) {
        if (conversationID == null || !conversationID.startsWith(C2C_PREFIX) || conversationID.length() == C2C_PREFIX.length()) {
            return null;
        }
        return conversationID.substring(C2C_PREFIX.length());
    }

    private Map<String, V2TIMConversation> conversations(String owner) {
        Map<String, V2TIMConversation> map = mConversations.get(owner);
        if (map == null) {
            map = new HashMap<>();
            mConversations.put(owner, map);
        }
        return map;
    }

    /**
     * The stored conversation of owner with userID, added if missing.
     */
    synchronized V2TIMConversation conversation(String owner, String userID) {
        V2TIMConversation conversation = conversations(owner).get(userID);
        if (conversation == null) {
            conversation = new V2TIMConversation(owner, userID);
            conversations(owner).put(userID, conversation);
        }
        return conversation;
    }

    /**
     * The stored conversation of owner with userID, or null.
     */
    synchronized V2TIMConversation findConversation(String owner, String userID) {
        return conversations(owner).get(userID);
    }

    private synchronized long totalUnread(String owner) {
        long total = 0;
        for (V2TIMConversation conversation : conversations(owner).values()) {
            total += conversation.mUnreadCount;
        }
        return total;
    }

    /**
     * Tells the listeners, on the main looper, when the owner is the logged-in user by then.
     */
    void notifyChanged(final V2TIMConversation conversation, final boolean isNew) {
        V2TIMManager.post(new Runnable() {
            @Override
            public void run() {
                if (!conversation.mOwner.equals(V2TIMManager.getInstance().getLoginUser())) {
                    return;
                }
                List<V2TIMConversation> list = Collections.singletonList(conversation);
                for (V2TIMConversationListener listener : mListeners) {
                    if (isNew) {
                        listener.onNewConversation(list);
                    } else {
                        listener.onConversationChanged(list);
                    }
                }
            }
        });
        notifyTotalUnread(conversation.mOwner);
    }

    void notifyTotalUnread(final String owner) {
        V2TIMManager.post(new Runnable() {
            @Override
            public void run() {
                if (!owner.equals(V2TIMManager.getInstance().getLoginUser())) {
                    return;
                }
                long total = totalUnread(owner);
                for (V2TIMConversationListener listener : mListeners) {
                    listener.onTotalUnreadMessageCountChanged(total);
                }
            }
        });
    }
}
