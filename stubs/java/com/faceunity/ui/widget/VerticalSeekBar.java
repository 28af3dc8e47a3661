// Working replacement for the FaceUnity beauty UI widget VerticalSeekBar, a plain view: a SeekBar (its progress is the SeekBar's).
package com.faceunity.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

public class VerticalSeekBar extends SeekBar {

    public VerticalSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
