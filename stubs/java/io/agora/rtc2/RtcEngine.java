// Plain stand-in for the Agora RTC engine: sends and receives no media; keeps the call state (channel, uid, video on, canvases,
// mute, camera) and reports join, leave and remote-user events to the event handler on the main looper.
package io.agora.rtc2;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.SurfaceView;

import io.agora.rtc2.video.VideoCanvas;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

public class RtcEngine {

    private static RtcEngine sInstance;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final IRtcEngineEventHandler mEventHandler;
    private final Map<Integer, VideoCanvas> mRemoteCanvases = new HashMap<>();
    private VideoCanvas mLocalCanvas;
    private String mChannel;
    private int mUid;
    private long mJoinTime;
    private boolean mLocalAudioMuted;
    private boolean mFrontCamera = true;
    private boolean mVideoEnabled;

    private RtcEngine(IRtcEngineEventHandler handler) {
        mEventHandler = handler;
    }

    public static synchronized RtcEngine create(RtcEngineConfig config) throws Exception {
        if (sInstance == null) {
            sInstance = new RtcEngine(config.mEventHandler);
        }
        return sInstance;
    }

    public static RtcEngine create(Context context, String appId, IRtcEngineEventHandler handler) throws Exception {
        RtcEngineConfig config = new RtcEngineConfig();
        config.mContext = context;
        config.mAppId = appId;
        config.mEventHandler = handler;
        return create(config);
    }

    public static synchronized void destroy() {
        if (sInstance != null) {
            sInstance.mHandler.removeCallbacksAndMessages(null);
            sInstance = null;
        }
    }

    public static SurfaceView CreateRendererView(Context context) {
        return new SurfaceView(context);
    }

    public int enableVideo() {
        mVideoEnabled = true;
        return 0;
    }

    /**
     * This stub ignores the profile. In the Agora SDK it sets the channel profile used for the
     * next join.
     */
    public int setChannelProfile(int profile) {
        return 0;
    }

    /**
     * This stub ignores the role. In the Agora SDK it decides whether the user publishes or only
     * receives in a live-broadcasting channel.
     */
    public int setClientRole(int role) {
        return 0;
    }

    public int joinChannel(String token, String channelId, int uid, ChannelMediaOptions options) {
        if (channelId == null || channelId.isEmpty()) {
            return -2;
        }
        mChannel = channelId;
        mUid = uid != 0 ? uid : new Random().nextInt(Integer.MAX_VALUE - 1) + 1;
        mJoinTime = SystemClock.elapsedRealtime();
        final String channel = mChannel;
        final int joinedUid = mUid;
        post(new Runnable() {
            @Override
            public void run() {
                mEventHandler.onJoinChannelSuccess(channel, joinedUid, 0);
            }
        });
        return 0;
    }

    public int joinChannel(String token, String channelName, String optionalInfo, int uid) {
        return joinChannel(token, channelName, uid, new ChannelMediaOptions());
    }

    public int leaveChannel() {
        if (mChannel == null) {
            return 0;
        }
        final IRtcEngineEventHandler.RtcStats stats = new IRtcEngineEventHandler.RtcStats();
        stats.totalDuration = (int) ((SystemClock.elapsedRealtime() - mJoinTime) / 1000);
        mChannel = null;
        mUid = 0;
        mRemoteCanvases.clear();
        post(new Runnable() {
            @Override
            public void run() {
                mEventHandler.onLeaveChannel(stats);
            }
        });
        return 0;
    }

    public int setupLocalVideo(VideoCanvas canvas) {
        mLocalCanvas = canvas;
        return 0;
    }

    public int setupRemoteVideo(VideoCanvas canvas) {
        mRemoteCanvases.put(canvas.uid, canvas);
        return 0;
    }

    /**
     * This stub opens no camera and does nothing here. The Agora SDK starts the local video
     * preview when this is called.
     */
    public int startPreview() {
        return 0;
    }

    public int stopPreview() {
        return 0;
    }

    public int switchCamera() {
        mFrontCamera = !mFrontCamera;
        return 0;
    }

    public int muteLocalAudioStream(boolean muted) {
        mLocalAudioMuted = muted;
        return 0;
    }

    /**
     * Stands for the other party entering the joined channel: reports the user and its video starting.
     */
    public void simulateRemoteJoin(final int uid) {
        if (mChannel == null) {
            return;
        }
        post(new Runnable() {
            @Override
            public void run() {
                mEventHandler.onUserJoined(uid, 0);
                mEventHandler.onRemoteVideoStateChanged(uid, Constants.REMOTE_VIDEO_STATE_DECODING, 0, 0);
            }
        });
    }

    /**
     * Stands for the other party leaving the joined channel.
     */
    public void simulateRemoteLeave(final int uid) {
        if (mChannel == null) {
            return;
        }
        mRemoteCanvases.remove(uid);
        post(new Runnable() {
            @Override
            public void run() {
                mEventHandler.onUserOffline(uid, Constants.USER_OFFLINE_QUIT);
            }
        });
    }

    public String getChannelName() {
        return mChannel;
    }

    public int getUid() {
        return mUid;
    }

    public VideoCanvas getLocalCanvas() {
        return mLocalCanvas;
    }

    public VideoCanvas getRemoteCanvas(int uid) {
        return mRemoteCanvases.get(uid);
    }

    public boolean isLocalAudioMuted() {
        return mLocalAudioMuted;
    }

    public boolean isFrontCamera() {
        return mFrontCamera;
    }

    public boolean isVideoEnabled() {
        return mVideoEnabled;
    }

    private void post(Runnable runnable) {
        if (mEventHandler != null) {
            mHandler.post(runnable);
        }
    }
}
