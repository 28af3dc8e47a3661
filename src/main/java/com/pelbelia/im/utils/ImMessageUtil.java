/*
 * Wraps the V2TIM chat SDK in a lazily created, process-wide singleton. init must succeed once
 * with a stored app id before loginImClient, which logs in with the saved uid and signature and
 * then loads the conversation list. The SDK listeners registered in init turn incoming messages
 * into ImMessageBean events on EventBus and send call invitations to ChatAnchorActivity. They also
 * keep the pinned set mTopUids current. Every message wrapped by toBean records its message ID
 * against a peer uid in mMsgPeers, so a revocation event can name its conversation.
 */
package com.pelbelia.im.utils;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.brivatro.livea.AppContext;
import com.pelbelia.common.CommonAppConfig;
import com.pelbelia.common.interfaces.CommonCallback;
import com.pelbelia.common.utils.L;
import com.pelbelia.common.utils.SpUtil;
import com.pelbelia.im.bean.ImMessageBean;
import com.pelbelia.im.event.ImMessagePromptEvent;
import com.pelbelia.one.activity.ChatAnchorActivity;
import com.tencent.imsdk.v2.V2TIMAdvancedMsgListener;
import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.imsdk.v2.V2TIMConversation;
import com.tencent.imsdk.v2.V2TIMConversationListener;
import com.tencent.imsdk.v2.V2TIMConversationResult;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMSDKConfig;
import com.tencent.imsdk.v2.V2TIMSendCallback;
import com.tencent.imsdk.v2.V2TIMValueCallback;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 私信, 对接 IM SDK
 */
public class ImMessageUtil {

    /**
     * Created on the first getInstance call and then reused for the life of the process.
     */
    private static ImMessageUtil sInstance;
    /**
     * Set only once init gets past the app-id check, so later init calls return early and the SDK
     * listeners are never registered twice.
     */
    private boolean mInited;
    /**
     * Uids of the conversations the SDK reports as pinned. It is rebuilt from scratch on each
     * successful getConversationList and updated one conversation at a time by the conversation
     * listener.
     */
    private final Set<String> mTopUids = new HashSet<>();
    /**
     * Maps a message ID to a peer uid and is filled by toBean for created, received and loaded
     * messages, because the revoke callback gives only the message ID.
     */
    private final Map<String, String> mMsgPeers = new HashMap<>();

    public static ImMessageUtil getInstance() {
        if (sInstance == null) {
            synchronized (ImMessageUtil.class) {
                if (sInstance == null) {
                    sInstance = new ImMessageUtil();
                }
            }
        }
        return sInstance;
    }

    /**
     * 用登录缓存的 appId 初始化 IM, 还没有 appId (没登录过) 时不初始化;
     * 收到的消息以 ImMessageBean 事件发出, 撤回以 ImMessagePromptEvent 发出
     */
    public void init() {
        String appId = CommonAppConfig.getInstance().getTmAppId();
        // An empty app id returns without setting mInited, so a later call made after login has
        // stored the id can still initialize.
        if (mInited || TextUtils.isEmpty(appId)) {
            return;
        }
        mInited = true;
        // The stored app id string is parsed as a decimal int for the SDK.
        V2TIMManager.getInstance().initSDK(AppContext.sInstance, Integer.parseInt(appId), new V2TIMSDKConfig());
        V2TIMManager.getMessageManager().addAdvancedMsgListener(new V2TIMAdvancedMsgListener() {
            @Override
            public void onRecvNewMessage(V2TIMMessage msg) {
                // An incoming message is keyed by the sender's uid, so mMsgPeers links its ID to
                // the conversation partner.
                ImMessageBean bean = toBean(msg.getUserID(), msg);
                // A non-null "call" object, as built by sendCallInvite, opens the call screen
                // instead of being posted as a chat message.
                JSONObject call = bean.getCustomBean("call");
                if (call != null) {
                    ChatAnchorActivity.forward(AppContext.sInstance, msg.getUserID(), call.getString("showid"), call.getIntValue("type"), call.getString("name"));
                    return;
                }
                EventBus.getDefault().post(bean);
            }

            @Override
            public void onRecvMessageRevoked(String msgID) {
                // The peer is looked up in mMsgPeers and is null for a message that never went
                // through toBean in this process.
                EventBus.getDefault().post(new ImMessagePromptEvent(mMsgPeers.get(msgID), msgID));
            }
        });
        V2TIMManager.getConversationManager().addConversationListener(new V2TIMConversationListener() {
            @Override
            public void onNewConversation(List<V2TIMConversation> list) {
                // New conversations are treated like changed ones, since only their pinned state
                // is tracked here.
                onConversationChanged(list);
            }

            @Override
            public void onConversationChanged(List<V2TIMConversation> list) {
                for (V2TIMConversation c : list) {
                    setTop(c);
                }
            }
        });
    }

    public boolean isLoginIM() {
        String user = V2TIMManager.getInstance().getLoginUser();
        // Returns true only when the SDK's logged-in user equals the app's current uid, so a
        // session left over from another account counts as not logged in.
        return user != null && user.equals(CommonAppConfig.getInstance().getUid());
    }

    /**
     * 用保存的 uid 和 UserSig 登录, 在主线程稍后执行, 这时登录信息已保存
     */
    public void loginImClient() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // The uid is read inside the runnable, not at call time, so it reflects what was
                // stored by the time the posted task runs.
                String uid = CommonAppConfig.getInstance().getUid();
                V2TIMManager.getInstance().login(uid, SpUtil.getInstance().getStringValue("txImUserSign"), new V2TIMCallback() {
                    @Override
                    public void onSuccess() {
                        // A null callback just refreshes mTopUids after login.
                        getConversationList(null);
                    }

                    @Override
                    public void onError(int code, String desc) {
                        L.e("IM登录失败: " + code + " " + desc);
                    }
                });
            }
        });
    }

    /**
     * 新注册用户的聊天提示音默认设置 (没有聊天提示音, 无需设置)
     */
    public void applyNewUserChatMusicDefault() {
    }

    public boolean isTop(String uid) {
        return mTopUids.contains(uid);
    }

    /**
     * Both pinned and unpinned states update the set, so it always mirrors the latest state the
     * SDK reported for each uid.
     */
    private void setTop(V2TIMConversation c) {
        if (c.isPinned()) {
            mTopUids.add(c.getUserID());
        } else {
            mTopUids.remove(c.getUserID());
        }
    }

    /**
     * 会话列表, 置顶在前
     */
    public void getConversationList(final CommonCallback<List<V2TIMConversation>> callback) {
        // Requests up to 1000 conversations starting at offset 0 in a single page.
        V2TIMManager.getConversationManager().getConversationList(0, 1000, new V2TIMValueCallback<V2TIMConversationResult>() {
            @Override
            public void onSuccess(V2TIMConversationResult result) {
                // Cleared before refilling, so the set holds exactly the pinned conversations in
                // this result.
                mTopUids.clear();
                for (V2TIMConversation c : result.getConversationList()) {
                    setTop(c);
                }
                if (callback != null) {
                    callback.callback(result.getConversationList());
                }
            }

            @Override
            public void onError(int code, String desc) {
                if (callback != null) {
                    // Failure reports an empty list rather than null, so callers can iterate
                    // without a check.
                    callback.callback(new ArrayList<V2TIMConversation>());
                }
            }
        });
    }

    private ImMessageBean toBean(String toUid, V2TIMMessage msg) {
        // A null SDK message yields a null bean, and nothing is recorded.
        if (msg == null) {
            return null;
        }
        // Recording here covers every path: outgoing create calls, incoming messages and loaded
        // history.
        mMsgPeers.put(msg.getMsgID(), toUid);
        return new ImMessageBean(toUid, msg);
    }

    public ImMessageBean createTextMessage(String toUid, String content) {
        return toBean(toUid, V2TIMManager.getMessageManager().createTextMessage(content));
    }

    public ImMessageBean createImageMessage(String toUid, String path) {
        return toBean(toUid, V2TIMManager.getMessageManager().createImageMessage(path));
    }

    /**
     * @param duration 毫秒
     */
    public ImMessageBean createVoiceMessage(String toUid, File file, long duration) {
        // The SDK takes whole seconds, so milliseconds are truncated: 2999 ms gives 2, and
        // anything under 1000 ms gives 0.
        return toBean(toUid, V2TIMManager.getMessageManager().createSoundMessage(file.getAbsolutePath(), (int) (duration / 1000)));
    }

    public ImMessageBean createLocationMessage(String toUid, double latitude, double longitude, int zoom, String address) {
        // The address becomes the description, and longitude is passed before latitude.
        return toBean(toUid, V2TIMManager.getMessageManager().createLocationMessage(address, longitude, latitude));
    }

    public void sendMessage(String toUid, ImMessageBean bean, final CommonCallback<Boolean> callback) {
        // Sent as a one-to-one message to toUid with a null group ID, default priority, not
        // limited to online users, and no offline push info.
        V2TIMManager.getMessageManager().sendMessage(bean.getTimRawMessage(), toUid, null,
                V2TIMMessage.V2TIM_PRIORITY_DEFAULT, false, null, new V2TIMSendCallback<V2TIMMessage>() {
                    @Override
                    public void onProgress(int progress) {
                    }

                    @Override
                    public void onSuccess(V2TIMMessage msg) {
                        // callback must be non-null, because both outcomes call it directly: true
                        // on success and false for any error code.
                        callback.callback(true);
                    }

                    @Override
                    public void onError(int code, String desc) {
                        callback.callback(false);
                    }
                });
    }

    /**
     * 通话邀请, 只发给在线的对方, 不进聊天记录; 对方收到后打开主播的通话页面
     */
    public void sendCallInvite(String toUid, String showid, int type) {
        // The payload shape is {"call": {"showid", "type", "name"}}, where name is the sender's
        // nickname; the receiving listener in init reads these same keys.
        JSONObject call = new JSONObject().fluentPut("showid", showid).fluentPut("type", type)
                .fluentPut("name", CommonAppConfig.getInstance().getUserBean().getUserNiceName());
        // onlineUserOnly is true and the priority is high, and there is no callback, so an offline
        // peer never gets it and a failed send goes unreported.
        V2TIMManager.getMessageManager().sendMessage(V2TIMManager.getMessageManager().createCustomMessage(
                new JSONObject().fluentPut("call", call).toJSONString().getBytes(StandardCharsets.UTF_8)),
                toUid, null, V2TIMMessage.V2TIM_PRIORITY_HIGH, true, null, null);
    }

    /**
     * 聊天记录, 旧的在前
     */
    public void getChatMessageList(final String toUid, final CommonCallback<List<ImMessageBean>> callback) {
        // The SDK returns up to 1000 messages newest first when the anchor is null, which is why
        // the list is reversed below.
        V2TIMManager.getMessageManager().getC2CHistoryMessageList(toUid, 1000, null, new V2TIMValueCallback<List<V2TIMMessage>>() {
            @Override
            public void onSuccess(List<V2TIMMessage> msgs) {
                List<ImMessageBean> list = new ArrayList<>();
                for (V2TIMMessage msg : msgs) {
                    list.add(toBean(toUid, msg));
                }
                // Reversing puts the oldest message first: for messages returned as C, B, A, the
                // callback gets A, B, C.
                Collections.reverse(list);
                callback.callback(list);
            }

            @Override
            public void onError(int code, String desc) {
                // Errors yield an empty list, so the chat shows no history rather than waiting on
                // a callback that never comes.
                callback.callback(new ArrayList<ImMessageBean>());
            }
        });
    }

    public void markAllMessagesAsRead(String toUid) {
        V2TIMManager.getMessageManager().markC2CMessageAsRead(toUid, null);
    }

    public void removeAllMessage(String toUid) {
        V2TIMManager.getMessageManager().clearC2CHistoryMessage(toUid, null);
    }

    /**
     * 会话列表里显示的最后一条消息
     */
    public static String getMessageSummary(V2TIMMessage msg) {
        if (msg == null) {
            return "";
        }
        // Revoked status is checked before the element type, so the summary of a revoked text
        // message never shows its text.
        if (msg.getStatus() == V2TIMMessage.V2TIM_MSG_STATUS_LOCAL_REVOKED) {
            return "[撤回]";
        }
        switch (msg.getElemType()) {
            case V2TIMMessage.V2TIM_ELEM_TYPE_TEXT:
                // Text messages show their own text, while other types show a bracketed label;
                // custom messages such as call invites fall to the default.
                return msg.getTextElem().getText();
            case V2TIMMessage.V2TIM_ELEM_TYPE_IMAGE:
                return "[图片]";
            case V2TIMMessage.V2TIM_ELEM_TYPE_SOUND:
                return "[语音]";
            case V2TIMMessage.V2TIM_ELEM_TYPE_LOCATION:
                return "[位置]";
            default:
                return "[消息]";
        }
    }
}
