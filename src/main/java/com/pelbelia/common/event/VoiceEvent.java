/*
 * Immutable event whose only state is the playing flag fixed when it is built.
 */
package com.pelbelia.common.event;

/**
 * 语音开始或停止播放
 */
public class VoiceEvent {

    private final boolean mPlaying;

    public VoiceEvent(boolean playing) {
        mPlaying = playing;
    }

    public boolean isPlaying() {
        return mPlaying;
    }
}
