/*
 * Plays one voice clip at a time with MediaPlayer. startPlay stops any current clip, prepares the
 * new one asynchronously and starts it once it is ready. On completion the player is released and
 * the listener is told. mPaused links pausePlay with resumePlay and is reset whenever the player
 * is released.
 */
package com.pelbelia.im.utils;

import android.content.Context;
import android.media.MediaPlayer;

import com.pelbelia.common.utils.L;

/**
 * 播放语音消息
 */
public class VoiceMediaPlayerUtil {

    private MediaPlayer mPlayer;
    private boolean mPaused;
    private ActionListener mActionListener;

    public VoiceMediaPlayerUtil(Context context) {
    }

    public void setActionListener(ActionListener actionListener) {
        mActionListener = actionListener;
    }

    public void startPlay(String path) {
        // Releases any earlier player first, so starting a new clip silently ends the old one
        // without calling onPlayEnd.
        stopPlay();
        try {
            mPlayer = new MediaPlayer();
            mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    if (!mPaused) {
                        mp.start();
                    }
                }
            });
            mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    // The player is released before onPlayEnd, so isPlaying is already false when
                    // the listener runs.
                    stopPlay();
                    if (mActionListener != null) {
                        mActionListener.onPlayEnd();
                    }
                }
            });
            mPlayer.setDataSource(path);
            // Asynchronous preparation keeps loading off the calling thread, and playback begins
            // in onPrepared.
            mPlayer.prepareAsync();
        } catch (Exception e) {
            L.e("播放失败: " + e);
            // If setDataSource or prepareAsync fails, the half-built player is released and no
            // listener fires.
            stopPlay();
        }
    }

    public boolean isPlaying() {
        // False between startPlay and preparation, and again after completion.
        return mPlayer != null && mPlayer.isPlaying();
    }

    public void stopPlay() {
        if (mPlayer != null) {
            mPlayer.release();
            mPlayer = null;
        }
        mPaused = false;
    }

    public void pausePlay() {
        if (isPlaying()) {
            // Only a playing clip can be paused, so mPaused is set only while a live player
            // exists.
            mPlayer.pause();
            mPaused = true;
        }
    }

    public void resumePlay() {
        if (mPlayer != null && mPaused) {
            mPaused = false;
            mPlayer.start();
        }
    }

    public void destroy() {
        stopPlay();
        // Clears the listener so that no end callback reaches an owner that has gone away.
        mActionListener = null;
    }

    public interface ActionListener {
        void onPlayEnd();
    }
}
