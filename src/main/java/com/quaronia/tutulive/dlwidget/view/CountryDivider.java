/*
 * Item decoration that draws a thin dark gray line at the bottom of each visible child of a
 * RecyclerView. The line is inset on the left and right by two dimension resources. No extra space
 * is reserved, so the line is drawn inside the existing layout.
 */
package com.quaronia.tutulive.dlwidget.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.quaronia.tutulive.dlwidget.R;

/**
 * item之间的divider
 */

public class CountryDivider extends RecyclerView.ItemDecoration {

    //左边距
    private final int leftPadding;
    //右边距
    private final int rightPadding;

    private Paint dividerPaint;

    public CountryDivider(Context context) {
        leftPadding = context.getResources().getDimensionPixelSize(R.dimen.country_divider_left_padding);
        rightPadding = context.getResources().getDimensionPixelSize(R.dimen.country_divider_right_padding);

        dividerPaint = new Paint();
        dividerPaint.setColor(Color.parseColor("#3d3d3d"));
        dividerPaint.setAntiAlias(true);
    }

    @Override
    public void getItemOffsets(Rect rect, View view, RecyclerView parent, RecyclerView.State state) {
        // Keeps the base behavior of zero offsets, so items are not pushed apart to make room for
        // the line.
        super.getItemOffsets(rect, view, parent, state);
    }

    /**
     * 在每个子项底部画出分割线
     */
    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(c, parent, state);
        // The horizontal extent stays inside the parent's padding plus the resource insets.
        final int left = parent.getPaddingLeft() + leftPadding;
        final int right = parent.getWidth() - parent.getPaddingRight() - rightPadding;
        final int top = parent.getPaddingTop();
        final int bottom = parent.getHeight() - parent.getPaddingBottom();

        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // The line starts at the child's bottom plus its bottom margin, clamped so it never
            // starts above the parent's top padding. Its end is clamped so it never goes below the
            // bottom padding.
            final int dividerTop = Math.max(top, child.getBottom() + params.bottomMargin);
            c.drawLine(left, dividerTop, right, Math.min(bottom, dividerTop + 2), dividerPaint);
        }
    }
}
