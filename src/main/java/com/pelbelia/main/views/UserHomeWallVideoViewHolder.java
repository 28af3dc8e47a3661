/*
 * Plays one looping on-demand video in the photo wall through Tencent's TXVodPlayer, drawn into
 * the layout's video view. init creates and configures the player, so startPlay, setPause, setMute
 * and stopPlay all need init to have run first. Player events come back through onPlayEvent: the
 * first I-frame is reported to the ActionListener, and the end of play restarts the stored URL.
 * The activity lifecycle hooks map onto pause, resume and stop.
 */
package com.pelbelia.main.views;

import android.content.Context;
import android.os.Bundle;
import android.view.ViewGroup;

import com.pelbelia.common.views.AbsViewHolder;
import com.pelbelia.main.R;
import com.tencent.rtmp.ITXVodPlayListener;
import com.tencent.rtmp.TXLiveConstants;
import com.tencent.rtmp.TXVodPlayer;
import com.tencent.rtmp.ui.TXCloudVideoView;

/**
 * 照片墙中的视频
 */
public class UserHomeWallVideoViewHolder extends AbsViewHolder implements ITXVodPlayListener {

    private TXVodPlayer mPlayer;
    private ActionListener mActionListener;
    private String mUrl;

    public UserHomeWallVideoViewHolder(Context context, ViewGroup parentView) {
        super(context, parentView);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.view_user_home_wall_video;
    }

    @Override
    public void init() {
        mPlayer = new TXVodPlayer(mContext);
        mPlayer.setRenderMode(TXLiveConstants.RENDER_MODE_ADJUST_RESOLUTION);
        mPlayer.setPlayerView((TXCloudVideoView) findViewById(R.id.video_view));
        // Looping is asked of the player here and is also enforced in onPlayEvent, which restarts
        // mUrl when an end-of-play event arrives.
        mPlayer.setLoop(true);
        mPlayer.setVodListener(this);
    }

    public void setActionListener(ActionListener actionListener) {
        mActionListener = actionListener;
    }

    public void startPlay(String url) {
        // The URL is kept so that the end-of-play branch can start the same video again.
        mUrl = url;
        mPlayer.startVodPlay(url);
    }

    public void stopPlay() {
        mPlayer.stopPlay(false);
    }

    public void setPause(boolean pause) {
        if (pause) {
            mPlayer.pause();
        } else {
            mPlayer.resume();
        }
    }

    public void setMute(boolean mute) {
        mPlayer.setMute(mute);
    }

    @Override
    public void onPlayEvent(TXVodPlayer player, int event, Bundle param) {
        // The first-frame event is forwarded only while a listener is set; after onDestroy clears
        // it, no callback reaches the owner.
        if (event == TXLiveConstants.PLAY_EVT_RCV_FIRST_I_FRAME && mActionListener != null) {
            mActionListener.onFirstFrame();
        } else if (event == TXLiveConstants.PLAY_EVT_PLAY_END) {
            //循环播放
            mPlayer.startVodPlay(mUrl);
        }
    }

    @Override
    public void onNetStatus(TXVodPlayer player, Bundle status) {
    }

    @Override
    public void onPause() {
        setPause(true);
    }

    @Override
    public void onResume() {
        setPause(false);
    }

    @Override
    public void onDestroy() {
        stopPlay();
        // Dropping the listener after stopping keeps late player events from calling back into a
        // destroyed owner.
        mActionListener = null;
    }

    public interface ActionListener {
        void onFirstFrame();
    }
}
