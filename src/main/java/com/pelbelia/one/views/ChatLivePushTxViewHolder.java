/*
 * Shows the local camera preview for a one-to-one live chat through an Agora RtcEngine, and lets
 * that preview switch between full screen and a small corner window. The constructor that takes an
 * engine stores it, binds it to the TextureView and starts preview. Camera switching and muting
 * then call straight into that engine. The push, pause, resume and flash methods are empty.
 */
package com.pelbelia.one.views;

import android.content.Context;
import android.view.Gravity;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.faceunity.ui.data.FaceBeautyDataFactory;
import com.pelbelia.common.CommonAppConfig;
import com.pelbelia.common.utils.DpUtil;
import com.pelbelia.one.R;

import io.agora.rtc2.Constants;
import io.agora.rtc2.RtcEngine;
import io.agora.rtc2.video.VideoCanvas;

public class ChatLivePushTxViewHolder extends AbsChatLivePushViewHolder {

    private static final String TAG = "ChatLivePushTxViewHolder";
    private View mRoot;
    private TextureView mVideoView;
    /**
     * Set only by the constructor that takes an RtcEngine; toggleCamera and setMute dereference
     * it.
     */
    private RtcEngine mRtcEngine;
    /**
     * Tracks the current size so that setBig can skip repeated calls; init resets it to small.
     */
    private boolean mBig;

    public ChatLivePushTxViewHolder(Context context, ViewGroup parentView) {
        super(context, parentView);
    }

    public ChatLivePushTxViewHolder(Context context, ViewGroup parentView, FaceBeautyDataFactory faceUnityDataFactory) {
        super(context, parentView);
    }

    public ChatLivePushTxViewHolder(Context context, ViewGroup parentView, RtcEngine rtcEngine) {
        super(context, parentView);
        this.mRtcEngine = rtcEngine;
        setupLocalVideo();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.view_live_push_tx_1v1;
    }

    @Override
    public void init() {
        super.init();
        mRoot = findViewById(R.id.root);
        mVideoView = findViewById(R.id.video_view);
        mBig = false;
    }

    /**
     * Binds the engine's local capture to mVideoView under the current user's id, then starts
     * preview. The id must parse as an int, or Integer.parseInt throws NumberFormatException.
     */
    private void setupLocalVideo() {
        // Create a VideoCanvas for the local video to be displayed on the local video view
        VideoCanvas localVideoCanvas = new VideoCanvas(mVideoView, Constants.RENDER_MODE_HIDDEN, Integer.parseInt(CommonAppConfig.getInstance().getUid()));
        localVideoCanvas.mirrorMode = 0;
        mRtcEngine.setupLocalVideo(localVideoCanvas);
        mRtcEngine.startPreview();
    }

    @Override
    public void setBig(boolean big) {
        // Does nothing before init has found the root or when the size already matches; the cast
        // assumes the root sits in a FrameLayout.
        if (mRoot != null && mBig != big) {
            mBig = big;
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mRoot.getLayoutParams();
            if (big) {
                layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
                layoutParams.topMargin = 0;
                layoutParams.rightMargin = 0;
                layoutParams.gravity = Gravity.NO_GRAVITY;
            } else {
                // Small mode is a 108x168 dp window pinned to the right, 98 dp from the top and 14
                // dp from the right edge, converted to pixels.
                layoutParams.width = DpUtil.dp2px(108);
                layoutParams.height = DpUtil.dp2px(168);
                layoutParams.topMargin = DpUtil.dp2px(98);
                layoutParams.rightMargin = DpUtil.dp2px(14);
                layoutParams.gravity = Gravity.RIGHT;
            }
            // The layout params were changed in place, so a new layout pass is requested to apply
            // them.
            mRoot.requestLayout();
        }
    }

    @Override
    public void onPause() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void startPush(String pushUrl, boolean pureVoice) {


    }

    @Override
    public void stopPush() {

    }

    public void startCameraPreview() {

    }

    @Override
    public void toggleCamera() {
        mRtcEngine.switchCamera();
    }

    @Override
    public void toggleFlash() {

    }

    @Override
    public void setMute(boolean mute) {
        mRtcEngine.muteLocalAudioStream(mute);
    }

    @Override
    public void release() {
        super.release();
    }


}
