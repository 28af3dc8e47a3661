/*
 * Draws the wheel's outer frame: a filled circle sized to the smaller dimension, plus 16 small
 * dots spaced evenly near the rim.
 */
package com.pelbelia.main.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 转盘的外圈: 红色圆环和一圈灯
 */
public class LuckyView extends View {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public LuckyView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float r = Math.min(cx, cy);
        mPaint.setColor(0xffe53935);
        canvas.drawCircle(cx, cy, r, mPaint);
        for (int i = 0; i < 16; i++) {
            // Steps of pi/8 give 16 dots 22.5 degrees apart; colours alternate by even and odd
            // index, and each dot sits at 93% of the radius.
            double a = Math.PI * i / 8;
            mPaint.setColor(i % 2 == 0 ? 0xffffd700 : 0xffffffff);
            canvas.drawCircle(cx + (float) Math.cos(a) * r * 0.93f, cy + (float) Math.sin(a) * r * 0.93f, r * 0.035f, mPaint);
        }
    }
}
