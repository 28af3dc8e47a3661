/*
 * Shows a remote participant's video in a one-to-one live chat by binding an Agora RtcEngine's
 * remote stream for a uid to the TextureView found in init. The camera cover works by hiding or
 * showing that view. The URL-based play, stop, pause and resume methods are empty, so all
 * rendering goes through setupRemoteVideo.
 */
package com.pelbelia.one.views;

import android.content.Context;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.pelbelia.one.R;

import io.agora.rtc2.Constants;
import io.agora.rtc2.RtcEngine;
import io.agora.rtc2.video.VideoCanvas;

public class ChatLivePlayTxViewHolder extends AbsChatLivePlayViewHolder {

    private static final String TAG = "ChatLivePlayTxViewHolder";
    private FrameLayout mRoot;
    private TextureView mVideoView;

    public ChatLivePlayTxViewHolder(Context context, ViewGroup parentView) {
        super(context, parentView);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.view_live_play_tx_1v1;
    }

    @Override
    public void init() {
        super.init();
        mRoot = findViewById(R.id.root);
        mVideoView = findViewById(R.id.video_view);
    }

    @Override
    public void showCameraCover() {
        // Covering the camera sets the video view to GONE, which drops it from layout;
        // hideCameraCover makes it VISIBLE again.
        mVideoView.setVisibility(View.GONE);
    }

    @Override
    public void hideCameraCover() {
        mVideoView.setVisibility(View.VISIBLE);
    }

    @Override
    public void setupRemoteVideo(RtcEngine rtcEngine,int uid) {
        // Needs init to have run so that mVideoView is set; hidden render mode fills the view and
        // crops any overflow.
        rtcEngine.setupRemoteVideo(new VideoCanvas(mVideoView, Constants.RENDER_MODE_HIDDEN, uid));
    }

    @Override
    public void startPlay(String pullUrls) {

    }

    @Override
    public void stopPlay() {

    }

    @Override
    public void pausePlay() {

    }

    @Override
    public void resumePlay() {

    }

    @Override
    public void release() {
        super.release();
    }


}
