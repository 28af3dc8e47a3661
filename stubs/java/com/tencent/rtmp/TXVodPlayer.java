// Plain stand-in for the Tencent LiteAV VOD player: plays nothing; reports the first frame, then the end of play
// after a short delay (or a file-not-found error for a missing or empty local file), on the main looper.
package com.tencent.rtmp;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.tencent.rtmp.ui.TXCloudVideoView;

import java.io.File;

public class TXVodPlayer {

    private static final long PLAY_DURATION = 1000;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private ITXVodPlayListener mListener;
    private boolean mPlaying;
    private boolean mPaused;
    private boolean mMute;

    private final Runnable mEndRunnable = new Runnable() {
        @Override
        public void run() {
            mPlaying = false;
            notifyEvent(TXLiveConstants.PLAY_EVT_PLAY_END);
        }
    };

    public TXVodPlayer(Context context) {
    }

    public void setConfig(TXVodPlayConfig config) {
    }

    public void setRenderMode(int mode) {
    }

    public void setPlayerView(TXCloudVideoView view) {
    }

    /**
     * This stub ignores looping, so playback always stops with PLAY_EVT_PLAY_END. The SDK restarts
     * the video when loop is on.
     */
    public void setLoop(boolean loop) {
    }

    /**
     * This stub ignores autoplay, so startVodPlay always plays. In the SDK, with autoplay off, the
     * video is loaded and waits for resume.
     */
    public void setAutoPlay(boolean autoPlay) {
    }

    public void setVodListener(ITXVodPlayListener listener) {
        mListener = listener;
    }

    public int startVodPlay(String path) {
        mHandler.removeCallbacksAndMessages(null);
        mPlaying = true;
        mPaused = false;
        final boolean missing = path.startsWith("/") && new File(path).length() == 0;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                notifyEvent(TXLiveConstants.PLAY_EVT_RCV_FIRST_I_FRAME);
                if (missing) {
                    mPlaying = false;
                    notifyEvent(TXLiveConstants.PLAY_ERR_FILE_NOT_FOUND);
                } else if (mPlaying) {
                    mHandler.postDelayed(mEndRunnable, PLAY_DURATION);
                }
            }
        });
        return 0;
    }

    public int stopPlay(boolean clearLastFrame) {
        mHandler.removeCallbacksAndMessages(null);
        mPlaying = false;
        mPaused = false;
        return 0;
    }

    public void pause() {
        if (mPlaying) {
            mHandler.removeCallbacks(mEndRunnable);
            mPlaying = false;
            mPaused = true;
        }
    }

    public void resume() {
        if (mPaused) {
            mPaused = false;
            mPlaying = true;
            mHandler.postDelayed(mEndRunnable, PLAY_DURATION);
        }
    }

    public boolean isPlaying() {
        return mPlaying;
    }

    public void setMute(boolean mute) {
        mMute = mute;
    }

    public boolean isMute() {
        return mMute;
    }

    private void notifyEvent(int event) {
        if (mListener != null) {
            mListener.onPlayEvent(this, event, new Bundle());
        }
    }
}
