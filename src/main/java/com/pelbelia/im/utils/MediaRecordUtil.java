/*
 * Records microphone audio to an AAC file in an MPEG-4 container. startRecord drops any earlier
 * recorder first, and stopRecord returns the elapsed time and frees the recorder, so one instance
 * records one clip at a time.
 */
package com.pelbelia.im.utils;

import android.media.MediaRecorder;
import android.os.SystemClock;

import com.pelbelia.common.utils.L;

/**
 * 录音
 */
public class MediaRecordUtil {

    private MediaRecorder mRecorder;
    private long mStartTime;

    public void startRecord(String path) {
        release();
        try {
            mRecorder = new MediaRecorder();
            mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            mRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            mRecorder.setOutputFile(path);
            mRecorder.prepare();
            mRecorder.start();
            // The start time is taken after start(), so setup time is not counted in the duration.
            mStartTime = SystemClock.elapsedRealtime();
        } catch (Exception e) {
            L.e("录音失败: " + e);
            // Releasing on failure leaves mRecorder null, so a later stopRecord returns 0.
            release();
        }
    }

    /**
     * @return 录音时长(毫秒), 没有在录音时为 0
     */
    public long stopRecord() {
        if (mRecorder == null) {
            return 0;
        }
        long duration = SystemClock.elapsedRealtime() - mStartTime;
        try {
            // MediaRecorder.stop throws when no valid data was captured, for example when it is
            // stopped right after starting, and the clip is then reported as 0 ms.
            mRecorder.stop();
        } catch (Exception e) {
            duration = 0;
        }
        // The recorder is always released after stopping, so the next clip needs a new
        // startRecord.
        release();
        return duration;
    }

    public void release() {
        if (mRecorder != null) {
            mRecorder.release();
            mRecorder = null;
        }
    }
}
