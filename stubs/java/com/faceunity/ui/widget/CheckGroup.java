// Working replacement for the FaceUnity beauty UI widget CheckGroup, a plain view: a LinearLayout holding the tab check boxes.
package com.faceunity.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class CheckGroup extends LinearLayout {

    public CheckGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
