// Plain stand-in for the Agora RTC engine's video canvas: the view, render mode and uid a video is bound to.
package io.agora.rtc2.video;

import android.view.View;

public class VideoCanvas {

    public View view;
    public int renderMode;
    public int uid;
    public int mirrorMode;

    public VideoCanvas(View view) {
        this(view, 1, 0);
    }

    public VideoCanvas(View view, int renderMode, int uid) {
        this.view = view;
        this.renderMode = renderMode;
        this.uid = uid;
    }
}
