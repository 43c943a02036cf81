/*
 * Horizontal scroller that reports to one listener when it redraws, each time its scroll offset
 * changes, and when a drag or fling has come to rest. Lifting or cancelling a touch starts a 20 ms
 * polling loop over getScrollX, with the last reading kept in lastScrollX. A new touch-down
 * removes any pending poll, so a stop report from the previous gesture is dropped.
 */
package com.quaronia.tutulive.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

import com.quaronia.tutulive.dlcommon.log.Logger;

public class ThumbnailHorizontalScroller extends HorizontalScrollView
{
    /**
     * Scroll offset seen by the previous poll, compared with the current one to decide whether
     * scrolling has stopped.
     */
    private int lastScrollX;

    public interface OnScrollListener {

        /**
         * Receives the new and previous horizontal offsets straight from onScrollChanged, and
         * vertical values are not passed on.
         */
        void onScrolled(int currentScrollX, int lastScrollX);

        void onScrollStopped();

        void onDrawn();
    }

    private OnScrollListener scrollListener;
    public void setOnScrollListener(OnScrollListener listener){
        scrollListener = listener;
    }

    public ThumbnailHorizontalScroller(Context context) {
        super(context);
    }

    public ThumbnailHorizontalScroller(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ThumbnailHorizontalScroller(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (scrollListener != null)
            scrollListener.onDrawn();
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        Logger.log("ThumbnailHorizontalScroller", String.format("onScrollChanged: l:%d, t:%d, oldL:%d, oldT:%d", l,t,oldl,oldt));
        super.onScrollChanged(l, t, oldl, oldt);
        if (scrollListener != null)
            scrollListener.onScrolled(l, oldl);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
    }

    // Polls the scroll position every 20 ms until it stops changing, then reports the stop.
    private Runnable scrollChecker = new Runnable() {
        @Override
        public void run() {
            // If the last poll saw 300 and getScrollX now returns 340, the view is still moving
            // and another poll is queued. When two polls in a row both read 340, onScrollStopped
            // fires once and the loop ends.
            int previousScrollX = lastScrollX;
            lastScrollX = getScrollX();
            if (previousScrollX != lastScrollX) {
                getHandler().postDelayed(scrollChecker, 20);
            } else if (scrollListener != null) {
                scrollListener.onScrollStopped();
            }
        }
    };

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastScrollX = (int)ev.getAction();
                getHandler().removeCallbacks(scrollChecker);
                break;
            case MotionEvent.ACTION_UP:
                // Both lift and cancel end the gesture, so both begin polling, and a fling keeps
                // changing the offset, which keeps the loop alive until it settles.
                getHandler().postDelayed(scrollChecker, 20);
                break;
            case MotionEvent.ACTION_CANCEL:
                getHandler().postDelayed(scrollChecker, 20);
                break;
            default:
                break;
        }
        return super.onTouchEvent(ev);
    }
}
