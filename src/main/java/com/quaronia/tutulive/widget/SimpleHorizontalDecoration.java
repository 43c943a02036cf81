/*
 * Draws horizontal divider lines under RecyclerView rows and reserves space below every item
 * except the last one. onDraw draws one line per grid row between the horizontal insets.
 * getItemOffsets gives each item its own margins plus spacing below it. setInsets moves the ends
 * and the vertical position of the lines.
 */
package com.quaronia.tutulive.widget;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

public class SimpleHorizontalDecoration extends RecyclerView.ItemDecoration {
    /**
     * Added below each item in getItemOffsets, and also added to the y of each line's end point in
     * onDraw.
     */
    private int spacing;
    private Paint paint;

    private int leftInset;
    private int topInset;
    private int rightInset;
    private int bottomInset;

    /**
     * color and size set the stroke color and the stroke width in pixels; square caps extend each
     * line end by half the width.
     */
    public SimpleHorizontalDecoration(int color, int size) {
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(color);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.SQUARE);
        paint.setStrokeWidth(size);
    }

    public void setInsets(int left, int top, int right, int bottom) {
        leftInset = left;
        topInset = top;
        rightInset = right;
        bottomInset = bottom;
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int childCount = parent.getChildCount();
        // Linear layouts count as one column; with a GridLayoutManager, the span count makes the
        // loop visit only the first child of each row.
        int mCol = 1;
        int startX = parent.getPaddingLeft() + leftInset;
        int endX = parent.getWidth() - parent.getPaddingRight() - rightInset;
        RecyclerView.LayoutManager manager = parent.getLayoutManager();
        if (manager instanceof GridLayoutManager) {
            mCol = ((GridLayoutManager) manager).getSpanCount();
        }

        // Example with 7 visible children and 3 spans: i takes the values 0 and 3, drawing under
        // the first two rows. i=6 fails the test i < 6, so the last row gets no line.
        for (int i = 0; i < (childCount - 1); i += mCol) {
            View child = parent.getChildAt(i);
            ViewGroup.MarginLayoutParams layoutParams =
                    (ViewGroup.MarginLayoutParams) child.getLayoutParams();
            // The line starts topInset below the child's bottom margin; its end point's y adds
            // spacing and subtracts bottomInset.
            int top = child.getBottom() + layoutParams.bottomMargin + topInset;
            c.drawLine(startX, top, endX, top + spacing - bottomInset, paint);
        }
    }


    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (parent.getAdapter() == null) {
            return;
        }

        int itemCount = parent.getAdapter().getItemCount();
        int itemPosition = parent.getChildAdapterPosition(view);
        // The last adapter item gets no offsets, so no gap follows it.
        if (itemPosition == itemCount - 1) {
            return;
        }

        ViewGroup.MarginLayoutParams layoutParams =
                (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        // The layout margins are returned as offsets too, with spacing added under the item.
        outRect.set(layoutParams.leftMargin, layoutParams.topMargin, layoutParams.rightMargin,
                layoutParams.bottomMargin + spacing);
    }


}
