/*
 * Reserves room after each item in getItemOffsets, then fills exactly that room in onDraw with a
 * solid rectangle. The two methods must therefore agree on the same thickness and the same side.
 */
package net.rallevik.module.pulltorefresh;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Draws a line of the given thickness and colour after each item of a RecyclerView.
 */
public class DividerItemDecoration extends RecyclerView.ItemDecoration {

    public static final int HORIZONTAL = 0;
    public static final int VERTICAL = 1;

    private final int mOrientation;
    private final int mDividerHeight;
    private final Paint mPaint = new Paint();

    /**
     * @param orientation   {@link #VERTICAL} for a list of rows, {@link #HORIZONTAL} for a row of columns
     * @param dividerHeight line thickness in pixels
     */
    public DividerItemDecoration(Context context, int orientation, int dividerHeight, int color) {
        mOrientation = orientation;
        mDividerHeight = dividerHeight;
        mPaint.setColor(color);
        mPaint.setStyle(Paint.Style.FILL);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Any orientation other than VERTICAL is handled as HORIZONTAL.
        if (mOrientation == VERTICAL) {
            // Vertical lists get the gap below each item, and horizontal ones get it to the right.
            outRect.set(0, 0, 0, mDividerHeight);
        } else {
            outRect.set(0, 0, mDividerHeight, 0);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // Only children currently attached to the RecyclerView get a line.
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) child.getLayoutParams();
            if (mOrientation == VERTICAL) {
                // The line starts below the item's bottom margin and spans the padded width. With
                // a child bottom of 100, a bottom margin of 0 and a thickness of 2, it covers y
                // from 100 to 102.
                int top = child.getBottom() + lp.bottomMargin;
                c.drawRect(parent.getPaddingLeft(), top, parent.getWidth() - parent.getPaddingRight(),
                        top + mDividerHeight, mPaint);
            } else {
                int left = child.getRight() + lp.rightMargin;
                c.drawRect(left, parent.getPaddingTop(), left + mDividerHeight,
                        parent.getHeight() - parent.getPaddingBottom(), mPaint);
            }
        }
    }
}
