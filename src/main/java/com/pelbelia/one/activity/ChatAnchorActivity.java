/*
 * Extends the caller's call screen for the anchor side. After the inherited call setup, it adds a
 * ChatAnchorViewHolder on the overlay and fills it with the latest one-to-one messages with the
 * peer. The whole list is fetched again whenever a message arrives from mToUid or the anchor sends
 * one from the chat dialog, so the holder always gets a complete list rather than single new
 * items. The IM listener registered in main is removed in onDestroy, before the holder is
 * released.
 */
package com.pelbelia.one.activity;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.pelbelia.common.CommonAppConfig;
import com.pelbelia.common.utils.ToastUtil;
import com.pelbelia.main.activity.GiftCabActivity;
import com.pelbelia.one.R;
import com.pelbelia.one.views.ChatAnchorViewHolder;
import com.tencent.imsdk.v2.V2TIMAdvancedMsgListener;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMSendCallback;
import com.tencent.imsdk.v2.V2TIMValueCallback;

import java.util.Collections;
import java.util.List;

/**
 * 主播的通话页面: 另有对方的金币余额, 通话中的聊天消息, 聊天和礼物窗口
 */
public class ChatAnchorActivity extends ChatAudienceActivity {

    private ChatAnchorViewHolder mAnchorViewHolder;
    private V2TIMAdvancedMsgListener mMsgListener;

    public static void forward(Context context, String toUid, String showid, int chatType, String name) {
        // Reuses the shared launcher with this class, so the inherited main reads the same extras.
        forward(context, ChatAnchorActivity.class, toUid, showid, chatType, name);
    }

    @Override
    protected void main() {
        // super.main must run first, because it reads mToUid, mShowId and mChatType from the
        // intent, and the holder and the listener below use those values.
        super.main();
        mAnchorViewHolder = new ChatAnchorViewHolder(mContext, findViewById(R.id.overlay), mChatType, mToUid, mShowId);
        mAnchorViewHolder.addToParent();
        mMsgListener = new V2TIMAdvancedMsgListener() {
            @Override
            public void onRecvNewMessage(V2TIMMessage msg) {
                // Messages from any other user are ignored; only a message whose sender is the
                // peer triggers a reload.
                if (mToUid.equals(msg.getUserID())) {
                    loadMsgList();
                }
            }
        };
        V2TIMManager.getMessageManager().addAdvancedMsgListener(mMsgListener);
        loadMsgList();
    }

    private void loadMsgList() {
        // Asks for up to 20 messages with the peer, with no starting message given (null).
        V2TIMManager.getMessageManager().getC2CHistoryMessageList(mToUid, 20, null, new V2TIMValueCallback<List<V2TIMMessage>>() {
            @Override
            public void onSuccess(List<V2TIMMessage> list) {
                // Reversed in place so the holder gets the messages oldest first, because the SDK
                // returns them newest first.
                Collections.reverse(list);
                mAnchorViewHolder.setMsgList(list);
            }

            @Override
            public void onError(int code, String desc) {
            }
        });
    }

    public void openChatWindow() {
        final Dialog dialog = new Dialog(mContext, R.style.dialog);
        dialog.setContentView(R.layout.dialog_live_chat);
        // The dialog sits at the bottom of the screen, spans the full width and wraps its height.
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        final EditText input = dialog.findViewById(R.id.input);
        dialog.findViewById(R.id.btn_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = input.getText().toString().trim();
                // Because of the trim, input that is empty or only whitespace sends nothing.
                if (TextUtils.isEmpty(text)) {
                    return;
                }
                V2TIMManager.getMessageManager().sendMessage(V2TIMManager.getMessageManager().createTextMessage(text),
                        mToUid, null, V2TIMMessage.V2TIM_PRIORITY_DEFAULT, false, null, new V2TIMSendCallback<V2TIMMessage>() {
                            @Override
                            public void onProgress(int progress) {
                            }

                            @Override
                            public void onSuccess(V2TIMMessage message) {
                                input.setText("");
                                // A reload is needed because the new-message listener only reacts
                                // to messages from mToUid, so the anchor's own message would not
                                // appear otherwise. The dialog stays open for further messages.
                                loadMsgList();
                            }

                            @Override
                            public void onError(int code, String desc) {
                                // On failure the SDK's description is shown and the typed text is
                                // kept, so the user can try again.
                                ToastUtil.show(desc);
                            }
                        });
            }
        });
        dialog.show();
    }

    /**
     * 礼物窗口: 自己收到的礼物
     */
    public void openGiftWindow() {
        // Passes the current user's own uid, so the page lists the gifts this anchor received, not
        // the peer's.
        GiftCabActivity.forward(mContext, CommonAppConfig.getInstance().getUid());
    }

    @Override
    protected void onDestroy() {
        // Cleanup is skipped when main never got as far as creating the holder.
        if (mAnchorViewHolder != null) {
            V2TIMManager.getMessageManager().removeAdvancedMsgListener(mMsgListener);
            mAnchorViewHolder.release();
        }
        super.onDestroy();
    }
}
