/*
 * The constructor converts both gaps from dp to whole pixels once. getItemOffsets reserves them to
 * the right of and below every item, and onDraw fills them in the paint colour for each visible
 * child unless setOnlySetItemOffsetsButNoDraw(true) was called.
 */
package com.pelbelia.common.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Leaves dividerWidth dp to the right of and dividerHeight dp below each item and paints the gap
 * in the given colour, unless only the offsets are wanted.
 */
public class ItemDecoration extends RecyclerView.ItemDecoration {

    private final Paint mPaint = new Paint();
    private final int mDividerWidth;
    private final int mDividerHeight;
    private boolean mOnlySetItemOffsetsButNoDraw;

    public ItemDecoration(Context context, int color, float dividerWidth, float dividerHeight) {
        float density = context.getResources().getDisplayMetrics().density;
        mPaint.setColor(color);
        // Rounds to the nearest pixel: 0.5 dp at density 3 gives 1.5 + 0.5, so 2 px, and 1 dp at
        // density 2.75 gives 3 px.
        mDividerWidth = (int) (dividerWidth * density + 0.5f);
        mDividerHeight = (int) (dividerHeight * density + 0.5f);
    }

    public void setOnlySetItemOffsetsButNoDraw(boolean onlySetItemOffsetsButNoDraw) {
        mOnlySetItemOffsetsButNoDraw = onlySetItemOffsetsButNoDraw;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        // There is no top or left offset, so the first row and column sit flush with the list's
        // edge.
        outRect.set(0, 0, mDividerWidth, mDividerHeight);
    }

    @Override
    public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        if (mOnlySetItemOffsetsButNoDraw) {
            return;
        }
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            // The right strip runs down past the item by the divider height, filling the corner
            // where the two gaps meet.
            c.drawRect(child.getRight(), child.getTop(), child.getRight() + mDividerWidth, child.getBottom() + mDividerHeight, mPaint);
            c.drawRect(child.getLeft(), child.getBottom(), child.getRight(), child.getBottom() + mDividerHeight, mPaint);
        }
    }
}
