/*
 * Abstract contract for the view that shows the peer's picture, with an empty init.
 * ChatAudienceActivity uses the concrete ChatLivePlayTxViewHolder through showCameraCover,
 * hideCameraCover and setupRemoteVideo; the URL-based play methods are left to subclasses.
 */
package com.pelbelia.one.views;

import android.content.Context;
import android.view.ViewGroup;

import com.pelbelia.common.views.AbsViewHolder;

import io.agora.rtc2.RtcEngine;

/**
 * 通话中对方的画面
 */
public abstract class AbsChatLivePlayViewHolder extends AbsViewHolder {

    public AbsChatLivePlayViewHolder(Context context, ViewGroup parentView) {
        super(context, parentView);
    }

    @Override
    public void init() {
    }

    public abstract void showCameraCover();

    public abstract void hideCameraCover();

    /**
     * Called from onUserJoined with the uid the engine reports for the peer.
     */
    public abstract void setupRemoteVideo(RtcEngine rtcEngine, int uid);

    public abstract void startPlay(String pullUrls);

    public abstract void stopPlay();

    public abstract void pausePlay();

    public abstract void resumePlay();
}
