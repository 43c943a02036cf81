/*
 * Item decoration for a RecyclerView that insets each item according to its adapter position,
 * draws a vertical line for each child, and draws one horizontal line across the parent under the
 * last laid-out child. getItemOffsets gives every item a bottom gap and picks its side gaps by
 * position. onDraw walks the children on each drawing pass, drawing each vertical line at an x
 * coordinate equal to that child's width.
 */
package com.quaronia.tutulive.widget;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class RTCPageDecoration extends RecyclerView.ItemDecoration {

    private int horizontalSpacing;
    private int verticalSpacing;

    private Paint dividerPaint;
    private Paint bottomPaint;


    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Position 0 gets no left inset and position 3 gets no right inset; every other position
        // gets the horizontal gap on both sides.
        int position = parent.getChildAdapterPosition(view);
        if (position == 0) {
            outRect.set(0, 0,horizontalSpacing,verticalSpacing);
        } else if (position == 3) {
            outRect.set(horizontalSpacing, 0, 0,verticalSpacing);
        } else {
            outRect.set(horizontalSpacing, 0,horizontalSpacing,verticalSpacing);
        }
    }

    @Override
    public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        int childCount = parent.getChildCount();
        int bottom = 0;
        for ( int i = 0; i < childCount; i ++) {
            View child = parent.getChildAt(i);
            // Overwritten on each pass, so after the loop it holds the bottom of the last child in
            // layout order, or 0 when there are no children.
            bottom = child.getBottom();
            canvas.drawLine(child.getWidth(), 0, child.getWidth(), child.getBottom(), dividerPaint);
        }

        // Horizontal line below the bottom of the last child
        canvas.drawLine(0,bottom,parent.getWidth(),bottom,bottomPaint);
    }
}
