/*
 * Draws a prize wheel with one equal sector per title, each with an optional icon and its title,
 * under a fixed pointer at the top. setIcons replaces the three arrays, which are matched by
 * index; the titles array sets the sector count. luckyStart stores the target index and starts a
 * frame loop that turns the wheel. luckyEnd stops the loop and sets the angle so the target
 * sector's centre sits under the pointer.
 */
package com.pelbelia.main.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 转盘: 每个奖品一格 (图标和名称), 顶部的指针指向的格为抽中的奖品.
 * luckyStart(i) 开始转动, luckyEnd() 停在第 i 格.
 */
public class LuckyPanView extends View {

    private static final int[] COLORS = {0xffffd54f, 0xffff8a65};
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();
    private Bitmap[] mIcons = new Bitmap[0];
    private int[] mArcColors = new int[0];
    private String[] mTitles = new String[0];
    private float mAngle;
    private int mTarget = -1;
    private final Runnable mSpin = new Runnable() {
        @Override
        public void run() {
            // Turns 24 degrees every 16 ms frame; the modulo keeps mAngle within one turn.
            mAngle = (mAngle + 24) % 360;
            invalidate();
            postDelayed(this, 16);
        }
    };

    public LuckyPanView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 颜色为 0 的格用默认的两色相间
     */
    public void setIcons(Bitmap[] icons, int[] arcColors, String[] titles) {
        mIcons = icons;
        mArcColors = arcColors;
        mTitles = titles;
        invalidate();
    }

    public void luckyStart(int index) {
        mTarget = index;
        // Removing first keeps a second start from running two loops at once.
        removeCallbacks(mSpin);
        post(mSpin);
    }

    public void luckyEnd() {
        removeCallbacks(mSpin);
        if (mTarget >= 0 && mTitles.length > 0) {
            // Sector i's centre is at mAngle + i*360/n, so this angle puts the target at 0, the
            // top. With 8 titles and target 3, mAngle is -135, and sector 3's centre is -135 + 135
            // = 0.
            mAngle = -360f * mTarget / mTitles.length;
        }
        invalidate();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the loop so it doesn't keep posting after the view leaves the window.
        removeCallbacks(mSpin);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int n = mTitles.length;
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float r = Math.min(cx, cy);
        mRect.set(cx - r, cy - r, cx + r, cy + r);
        // With no titles, only the pointer is drawn.
        float sweep = n == 0 ? 360 : 360f / n;
        mPaint.setTextSize(r / 8);
        mPaint.setTextAlign(Paint.Align.CENTER);
        for (int i = 0; i < n; i++) {
            // 第 i 格的中线在 mAngle + i * sweep (0 度为正上方)
            float mid = mAngle + i * sweep;
            mPaint.setColor(mArcColors.length > i && mArcColors[i] != 0 ? mArcColors[i] : COLORS[i % 2]);
            // Canvas angles start at 3 o'clock, so 90 is subtracted to measure from the top, and
            // the arc starts half a sector before the centre line.
            canvas.drawArc(mRect, mid - 90 - sweep / 2, sweep, true, mPaint);
            double a = Math.toRadians(mid - 90);
            mPaint.setColor(0xff333333);
            canvas.drawText(mTitles[i] == null ? "" : mTitles[i], cx + (float) Math.cos(a) * r * 0.72f, cy + (float) Math.sin(a) * r * 0.72f, mPaint);
            if (mIcons.length > i && mIcons[i] != null) {
                float s = r / 6;
                float x = cx + (float) Math.cos(a) * r * 0.45f;
                float y = cy + (float) Math.sin(a) * r * 0.45f;
                // mRect is reused for the icon's square and restored right after, because the next
                // sector's arc draws with it.
                mRect.set(x - s, y - s, x + s, y + s);
                canvas.drawBitmap(mIcons[i], null, mRect, null);
                mRect.set(cx - r, cy - r, cx + r, cy + r);
            }
        }
        Path pointer = new Path();
        // The triangle's base lies on the wheel's top edge, and its tip points inward to a quarter
        // of the radius down.
        pointer.moveTo(cx - r / 10, cy - r);
        pointer.lineTo(cx + r / 10, cy - r);
        pointer.lineTo(cx, cy - r * 0.75f);
        pointer.close();
        mPaint.setColor(0xffe53935);
        canvas.drawPath(pointer, mPaint);
    }
}
