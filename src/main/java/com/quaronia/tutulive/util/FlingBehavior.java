/*
 * Remembers the direction of the latest nested pre-scroll and uses it to fix the sign of the next
 * fling before AppBarLayout.Behavior handles it.
 */
package com.quaronia.tutulive.util;

import android.content.Context;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

/**
 * {@link AppBarLayout.Behavior} that corrects the fling direction and only reports a fling on a
 * {@link RecyclerView} as consumed once the list has scrolled past its first items
 */
final public class FlingBehavior extends AppBarLayout.Behavior {

    private boolean isScrollingDown;

    public FlingBehavior() {
        super();
    }

    public FlingBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onNestedFling(CoordinatorLayout coordinatorLayout, AppBarLayout child, View target, float velocityX, float velocityY, boolean consumed) {

        // fix invalid velocity direction
        if ((velocityY > 0 && !isScrollingDown) || (velocityY < 0 && isScrollingDown)) {
            velocityY = velocityY * -1;
        }
        // For a negative fling on a RecyclerView, the incoming consumed flag is replaced: position
        // 5 for the first visible child gives true, position 2 gives false.
        if (target instanceof RecyclerView && velocityY < 0) {
            final RecyclerView recyclerView = (RecyclerView) target;
            final View firstChild = recyclerView.getChildAt(0);
            final int childAdapterPosition = recyclerView.getChildAdapterPosition(firstChild);
            consumed = childAdapterPosition > 3;
        }
        return super.onNestedFling(coordinatorLayout, child, target, velocityX, velocityY, consumed);
    }

    @Override
    public void onNestedPreScroll(CoordinatorLayout coordinatorLayout, AppBarLayout child, View target, int dx, int dy, int[] consumed) {
        super.onNestedPreScroll(coordinatorLayout, child, target, dx, dy, consumed);

        // Set after the parent call for use by the next fling; a dy of 0 counts as not scrolling
        // down.
        isScrollingDown = dy > 0;
    }
}
