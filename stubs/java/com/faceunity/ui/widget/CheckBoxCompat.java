// Working replacement for the FaceUnity beauty UI widget CheckBoxCompat, a plain view: a CheckBox (its checked state is the CheckBox's).
package com.faceunity.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CheckBox;

public class CheckBoxCompat extends CheckBox {

    public CheckBoxCompat(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
