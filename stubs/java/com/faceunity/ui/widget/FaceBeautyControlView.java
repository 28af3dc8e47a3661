// Working replacement for the FaceUnity beauty UI widget FaceBeautyControlView, a plain view: the beauty control panel, an empty FrameLayout (no member is called).
package com.faceunity.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class FaceBeautyControlView extends FrameLayout {

    public FaceBeautyControlView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
