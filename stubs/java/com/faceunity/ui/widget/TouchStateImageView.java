// Working replacement for the FaceUnity beauty UI widget TouchStateImageView, a plain view: an ImageView.
package com.faceunity.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class TouchStateImageView extends ImageView {

    public TouchStateImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
