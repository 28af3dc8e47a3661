// Working replacement for the FaceUnity beauty UI widget CameraFocus, a plain view: a View marking the focus point.
package com.faceunity.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class CameraFocus extends View {

    public CameraFocus(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
