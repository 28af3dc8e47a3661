/*
 * Every touch event goes first to a scale detector and then to a gesture detector. Pinch and
 * double tap both change the size only through setZoom, which clamps the value and sets scaleX and
 * scaleY together. A confirmed single tap runs performClick and then the listener.
 */
package com.pelbelia.common.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * An image that pinches to zoom (1x to 3x), double-taps between 1x and 2x, and reports single taps.
 */
public class ZoomView extends AppCompatImageView {

    private final GestureDetector mGestureDetector;
    private final ScaleGestureDetector mScaleDetector;
    private SingleTapConfirmedListener mSingleTapConfirmedListener;

    public ZoomView(Context context) {
        this(context, null);
    }

    public ZoomView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Claiming the down event lets the detector go on to report taps and double taps
                // for the gesture.
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                return performClick();
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // Any zoom above 1 goes back to 1 and exactly 1 goes to 2, so 1.4 becomes 1 and 1
                // becomes 2.
                setZoom(getScaleX() > 1f ? 1f : 2f);
                return true;
            }
        });
        mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // The factor multiplies the current scale, so 2.5 times 1.5, or 3.75, is clamped
                // to 3.
                setZoom(getScaleX() * detector.getScaleFactor());
                return true;
            }
        });
    }

    private void setZoom(float scale) {
        scale = Math.max(1f, Math.min(3f, scale));
        setScaleX(scale);
        setScaleY(scale);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        mScaleDetector.onTouchEvent(event);
        mGestureDetector.onTouchEvent(event);
        // Returning true keeps every later event of the gesture coming to this view.
        return true;
    }

    @Override
    public boolean performClick() {
        super.performClick();
        if (mSingleTapConfirmedListener != null) {
            mSingleTapConfirmedListener.onSingleTapConfirmed();
        }
        return true;
    }

    public void setOnSingleTapConfirmedListener(SingleTapConfirmedListener listener) {
        mSingleTapConfirmedListener = listener;
    }

    public interface SingleTapConfirmedListener {
        void onSingleTapConfirmed();
    }
}
