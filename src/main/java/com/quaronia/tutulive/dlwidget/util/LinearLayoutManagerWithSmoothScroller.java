/*
 * A linear layout manager whose programmatic smooth scroll, in a vertical list, brings the target
 * item's top edge to the top of the list. smoothScrollToPosition builds a private
 * LinearSmoothScroller for this. That scroller asks this manager for the scroll direction and
 * snaps the target to the start.
 */
package com.quaronia.tutulive.dlwidget.util;

import android.content.Context;
import android.graphics.PointF;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSmoothScroller;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

public class LinearLayoutManagerWithSmoothScroller extends LinearLayoutManager {

    public LinearLayoutManagerWithSmoothScroller(Context context) {
        super(context);
    }


    public LinearLayoutManagerWithSmoothScroller(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }


    public LinearLayoutManagerWithSmoothScroller(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }


    /**
     * 使用自定义的平滑滚动器滚动到目标位置
     */
    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        // A new scroller is made on each call. setTargetPosition must come before
        // startSmoothScroll, which starts the animation toward that adapter position.
        RecyclerView.SmoothScroller smoothScroller = new SnapSmoothScroller(recyclerView.getContext());
        smoothScroller.setTargetPosition(position);
        startSmoothScroll(smoothScroller);
    }

    @Override
    public void scrollToPosition(int position) {
        super.scrollToPosition(position);
    }

    private class SnapSmoothScroller extends LinearSmoothScroller {

        public SnapSmoothScroller(Context context) {
            super(context);
        }

        /**
         * The scroller calls this to learn which way to move while the target view is not laid out
         * yet. The outer manager answers from its orientation and the position of its current
         * first child.
         */
        @Override
        public PointF computeScrollVectorForPosition(int targetPosition) {
            return LinearLayoutManagerWithSmoothScroller.this.computeScrollVectorForPosition(targetPosition);
        }

        /**
         * Always returns -1. Targeting goes through the outer layout manager's computeScrollVectorForPosition.
         */
        @Override
        protected int getVerticalSnapPreference() {
            // -1 is LinearSmoothScroller.SNAP_TO_START, so the target's top edge ends up level
            // with the list's top.
            return -1;
        }

    }
}
