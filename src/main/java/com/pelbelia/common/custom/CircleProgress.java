/*
 * Draws a translucent black ring filling the view and a white arc over it for the share of
 * progress done; each setter stores its value and calls invalidate so that onDraw repaints.
 */
package com.pelbelia.common.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A ring that fills clockwise from the top as the progress nears the maximum.
 */
public class CircleProgress extends View {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();
    private final float mStrokeWidth;
    private int mMaxProgress = 100;
    private int mCurProgress;

    public CircleProgress(Context context) {
        this(context, null);
    }

    public CircleProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        mStrokeWidth = 2 * getResources().getDisplayMetrics().density;
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(mStrokeWidth);
    }

    public void setMaxProgress(int maxProgress) {
        mMaxProgress = maxProgress;
        invalidate();
    }

    public void setCurProgress(int curProgress) {
        mCurProgress = curProgress;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Insetting by half the stroke keeps the line inside the bounds: a 6 px stroke (2 dp at
        // density 3) on a 100 px view gives an oval from 3 to 97.
        float half = mStrokeWidth / 2;
        mRect.set(half, half, getWidth() - half, getHeight() - half);
        mPaint.setColor(0x80000000);
        canvas.drawOval(mRect, mPaint);
        // A maximum of zero or less draws only the ring and never divides by zero.
        if (mMaxProgress > 0) {
            mPaint.setColor(Color.WHITE);
            // Progress above the maximum is capped: 150 of 100 sweeps 360 degrees and 25 of 100
            // sweeps 90, starting from -90, the top.
            canvas.drawArc(mRect, -90, 360f * Math.min(mCurProgress, mMaxProgress) / mMaxProgress, false, mPaint);
        }
    }
}
