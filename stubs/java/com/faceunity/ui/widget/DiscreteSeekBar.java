// Working replacement for the FaceUnity beauty UI widget DiscreteSeekBar, a plain view: a SeekBar (its progress is the SeekBar's).
package com.faceunity.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

public class DiscreteSeekBar extends SeekBar {

    public DiscreteSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
