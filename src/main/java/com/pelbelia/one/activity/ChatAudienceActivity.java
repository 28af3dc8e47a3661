/*
 * Runs a one-to-one call over Agora's RtcEngine. main reads the call parameters from the intent,
 * creates the engine with an inner handler that forwards its callbacks to this activity's
 * RtcEngineEventHandler methods, builds the remote (play) and local (push) view holders in one
 * container, and joins the channel named by showid using the current user's uid. Engine events
 * drive the UI: a joining peer gets its video bound, a peer going offline ends the call, and
 * changes in remote video state show or hide a camera cover. Every exit goes through hangUp, which
 * runs once, leaves the channel, reports the end to the server, and finishes the page when that
 * request completes.
 */
package com.pelbelia.one.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.faceunity.ui.databinding.FaceUnityViewBinding;
import com.pelbelia.common.CommonAppConfig;
import com.pelbelia.common.activity.AbsActivity;
import com.pelbelia.common.http.HttpCallback;
import com.pelbelia.common.utils.ToastUtil;
import com.pelbelia.one.R;
import com.pelbelia.one.http.OneHttpUtil;
import com.pelbelia.one.utils.RtcEngineEventHandler;
import com.pelbelia.one.views.ChatLivePlayTxViewHolder;
import com.pelbelia.one.views.ChatLivePushTxViewHolder;

import io.agora.rtc2.ChannelMediaOptions;
import io.agora.rtc2.Constants;
import io.agora.rtc2.IRtcEngineEventHandler;
import io.agora.rtc2.RtcEngine;

/**
 * 观众(主叫)的通话页面: 对方的画面铺满, 自己的画面在右上角小窗, 点小窗交换大小
 */
public class ChatAudienceActivity extends AbsActivity implements RtcEngineEventHandler, View.OnClickListener {

    /**
     * These fields are protected so that ChatAnchorActivity can read the values main took from the
     * intent.
     */
    protected String mToUid;
    protected String mShowId;
    protected int mChatType;
    private RtcEngine mRtcEngine;
    private ChatLivePushTxViewHolder mPushViewHolder;
    private ChatLivePlayTxViewHolder mPlayViewHolder;
    private FaceUnityViewBinding mBeautyBinding;
    /**
     * True while local audio is muted; it starts false.
     */
    private boolean mMute;
    /**
     * False at start, meaning the local view is the small window and the remote view fills the
     * screen; only swap flips it.
     */
    private boolean mPushBig;
    /**
     * Set once by hangUp, which makes every later call to hangUp do nothing.
     */
    private boolean mEnded;

    public static void forward(Context context, String toUid, String showid, int chatType, String name) {
        forward(context, ChatAudienceActivity.class, toUid, showid, chatType, name);
    }

    /**
     * Shared launcher that subclasses call with their own class, so all call screens receive the
     * same four extras.
     */
    protected static void forward(Context context, Class<?> cls, String toUid, String showid, int chatType, String name) {
        Intent intent = new Intent(context, cls);
        intent.putExtra("toUid", toUid);
        intent.putExtra("showid", showid);
        intent.putExtra("chatType", chatType);
        intent.putExtra("name", name);
        // Starting an activity from a context that is not an Activity needs
        // FLAG_ACTIVITY_NEW_TASK; adding 0 changes nothing.
        intent.addFlags(context instanceof Activity ? 0 : Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_chat_live;
    }

    @Override
    protected void main() {
        mToUid = getIntent().getStringExtra("toUid");
        mShowId = getIntent().getStringExtra("showid");
        // A missing extra defaults to 1; only 2 turns off the local picture and video below, so
        // any other value is treated as a video call.
        mChatType = getIntent().getIntExtra("chatType", 1);
        ((TextView) findViewById(R.id.name)).setText(getIntent().getStringExtra("name"));
        try {
            mRtcEngine = RtcEngine.create(mContext, "", new IRtcEngineEventHandler() {
                @Override
                public void onJoinChannelSuccess(String channel, int uid, int elapsed) {
                    ChatAudienceActivity.this.onJoinChannelSuccess(channel, uid, elapsed);
                }

                @Override
                public void onUserJoined(int uid, int elapsed) {
                    ChatAudienceActivity.this.onUserJoined(uid, elapsed);
                }

                @Override
                public void onUserOffline(int uid, int reason) {
                    ChatAudienceActivity.this.onUserOffline(uid, reason);
                }

                @Override
                public void onRemoteVideoStateChanged(int uid, int state, int reason, int elapsed) {
                    ChatAudienceActivity.this.onRemoteVideoStateChanged(uid, state, reason, elapsed);
                }
            });
        } catch (Exception e) {
            // If the engine cannot be created, the page closes before any holder exists; onDestroy
            // then sees a null engine and skips cleanup.
            finish();
            return;
        }
        FrameLayout container = findViewById(R.id.container);
        mPlayViewHolder = new ChatLivePlayTxViewHolder(mContext, container);
        mPlayViewHolder.addToParent();
        // The cover stays up until the remote video reports the decoding state.
        mPlayViewHolder.showCameraCover();
        // 语音通话 (chatType 2) 不开本地画面
        mPushViewHolder = mChatType == 2 ? new ChatLivePushTxViewHolder(mContext, container) : new ChatLivePushTxViewHolder(mContext, container, mRtcEngine);
        mPushViewHolder.addToParent();
        // Both pictures send taps to onClick, which decides whether to swap them.
        mPlayViewHolder.getContentView().setOnClickListener(this);
        mPushViewHolder.getContentView().setOnClickListener(this);
        findViewById(R.id.btn_camera).setOnClickListener(this);
        findViewById(R.id.btn_mute).setOnClickListener(this);
        findViewById(R.id.btn_beauty).setOnClickListener(this);
        findViewById(R.id.btn_hangup).setOnClickListener(this);
        // Video is enabled only for calls that are not voice calls.
        if (mChatType != 2) {
            mRtcEngine.enableVideo();
        }
        // The channel name is showid and the local uid is the current user's id parsed as an int;
        // an id that is not numeric throws NumberFormatException here. No token is passed.
        mRtcEngine.joinChannel(null, mShowId, Integer.parseInt(CommonAppConfig.getInstance().getUid()), new ChannelMediaOptions());
    }

    @Override
    public void onJoinChannelSuccess(String channel, int uid, int elapsed) {
    }

    @Override
    public void onUserJoined(int uid, int elapsed) {
        findViewById(R.id.tip).setVisibility(View.GONE);
        // The peer's uid from the engine is bound to the full-screen play view, and the waiting
        // tip is hidden.
        mPlayViewHolder.setupRemoteVideo(mRtcEngine, uid);
    }

    @Override
    public void onUserOffline(int uid, int reason) {
        // The peer leaving ends the call on this side as well, including the server hang-up
        // request.
        ToastUtil.show(R.string.call_peer_hangup);
        hangUp();
    }

    @Override
    public void onRemoteVideoStateChanged(int uid, int state, int reason, int elapsed) {
        // Any other state leaves the cover as it is.
        if (state == Constants.REMOTE_VIDEO_STATE_DECODING) {
            mPlayViewHolder.hideCameraCover();
        } else if (state == Constants.REMOTE_VIDEO_STATE_STOPPED) {
            mPlayViewHolder.showCameraCover();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (v == mPushViewHolder.getContentView() || v == mPlayViewHolder.getContentView()) {
            // 只有点小窗才交换
            if ((v == mPushViewHolder.getContentView()) != mPushBig) {
                swap();
            }
        } else if (id == R.id.btn_camera) {
            mRtcEngine.switchCamera();
        } else if (id == R.id.btn_mute) {
            // The label shows the next action: unmute while muted, mute otherwise.
            mMute = !mMute;
            mRtcEngine.muteLocalAudioStream(mMute);
            ((TextView) v).setText(mMute ? R.string.call_unmute : R.string.call_mute);
        } else if (id == R.id.btn_beauty) {
            showBeauty();
        } else if (id == R.id.btn_hangup) {
            hangUp();
        }
    }

    private void swap() {
        View play = mPlayViewHolder.getContentView();
        View push = mPushViewHolder.getContentView();
        mPushBig = !mPushBig;
        if (mPushBig) {
            // Push's layout params are copied before setBig(true) runs, so play takes the spot
            // push had as the small window; bringToFront then draws play above the enlarged push.
            play.setLayoutParams(new FrameLayout.LayoutParams((FrameLayout.LayoutParams) push.getLayoutParams()));
            mPushViewHolder.setBig(true);
            play.bringToFront();
        } else {
            mPushViewHolder.setBig(false);
            // Play goes back to full screen and push is brought in front of it as the small window
            // again.
            play.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            push.bringToFront();
        }
    }

    /**
     * 美颜面板, 收起按钮隐藏它
     */
    private void showBeauty() {
        // The panel is inflated and attached to the beauty container only on the first call; later
        // calls just show it again after its hide button set it to GONE.
        if (mBeautyBinding == null) {
            mBeautyBinding = FaceUnityViewBinding.inflate(getLayoutInflater(), findViewById(R.id.beauty), true);
            mBeautyBinding.btnHide.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mBeautyBinding.getRoot().setVisibility(View.GONE);
                }
            });
        }
        mBeautyBinding.getRoot().setVisibility(View.VISIBLE);
    }

    /**
     * 挂断: 离开频道, 服务端结算通话
     */
    private void hangUp() {
        // Back press, the hang-up button, the peer going offline and onDestroy can all reach this
        // method; only the first call leaves the channel and notifies the server.
        if (mEnded) {
            return;
        }
        mEnded = true;
        mRtcEngine.leaveChannel();
        OneHttpUtil.chatHangup(mShowId, new HttpCallback() {
            @Override
            public void onSuccess(int code, String msg, String[] info) {
                // On success the server's message is shown to the user.
                ToastUtil.show(msg);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // The page closes only when the hang-up request has finished, not as soon as the
                // channel is left.
                finish();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // super is not called, so back never closes the page directly; it closes through hangUp's
        // finish.
        hangUp();
    }

    @Override
    protected void onDestroy() {
        // A null engine means main stopped before creating the holders, so this check also
        // prevents using null holders. hangUp does nothing here if the call already ended, and it
        // still notifies the server if the page is destroyed without a hang-up.
        if (mRtcEngine != null) {
            hangUp();
            mPushViewHolder.release();
            mPlayViewHolder.release();
            RtcEngine.destroy();
        }
        super.onDestroy();
    }
}
