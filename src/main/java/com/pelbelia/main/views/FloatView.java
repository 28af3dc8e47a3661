/*
 * Plain image view with only the attribute-set constructor, which layout inflation uses to build
 * it from XML.
 */
package com.pelbelia.main.views;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * 首页列表上的悬浮按钮
 */
public class FloatView extends AppCompatImageView {

    public FloatView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
