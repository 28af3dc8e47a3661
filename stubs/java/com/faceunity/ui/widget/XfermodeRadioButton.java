// Working replacement for the FaceUnity beauty UI widget XfermodeRadioButton, a plain view: a RadioButton (its checked state is the RadioButton's).
package com.faceunity.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RadioButton;

public class XfermodeRadioButton extends RadioButton {

    public XfermodeRadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
