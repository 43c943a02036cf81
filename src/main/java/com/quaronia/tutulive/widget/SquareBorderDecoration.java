/*
 * Draws 4-pixel vertical border lines in a fixed dark color for each RecyclerView child. It also
 * widens every item's offsets by 4 pixels on the left and on the right to make room for them.
 */
package com.quaronia.tutulive.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.quaronia.tutulive.R;

public class SquareBorderDecoration extends RecyclerView.ItemDecoration {
    Paint paint;

    public SquareBorderDecoration(Context ctx) {
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(ctx.getResources().getColor(R.color.color_232222));
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.SQUARE);
        paint.setStrokeWidth(4);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);
            // Each line runs from the top of the list down to the child's bottom. The two lines
            // sit at x=0 and at x equal to the child's width, both in the RecyclerView's
            // coordinates rather than offset by the child's left.
            c.drawLine(0, 0, 0, child.getBottom(), paint);
            c.drawLine(child.getWidth(), 0, child.getWidth(), child.getBottom(), paint);
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // The 4 matches the stroke width set above and is added to whatever outRect already holds.
        outRect.set(outRect.left + 4, outRect.top, outRect.right + 4, outRect.bottom);
    }
}
