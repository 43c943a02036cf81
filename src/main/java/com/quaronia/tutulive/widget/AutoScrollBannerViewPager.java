package com.quaronia.tutulive.widget;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * Banner pager that turns to the next page every few seconds while auto scroll is on. A touch
 * holds the turning until the finger lifts, and nothing turns while the pager is detached.
 */
public class AutoScrollBannerViewPager extends ViewPager {
    private static final long INTERVAL_MS = 4000L;

    private boolean autoScroll;
    private boolean touching;

    private final Runnable turnPage = new Runnable() {
        @Override
        public void run() {
            PagerAdapter adapter = getAdapter();
            if (!autoScroll || touching || adapter == null || adapter.getCount() < 2) {
                return;
            }
            // Past the last page the banner's own listener jumps back to the first real page.
            int next = getCurrentItem() + 1;
            setCurrentItem(next < adapter.getCount() ? next : 0, true);
            schedule();
        }
    };

    public AutoScrollBannerViewPager(Context context) {
        super(context);
    }

    public AutoScrollBannerViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void startAutoScroll() {
        autoScroll = true;
        schedule();
    }

    public void stopAutoScroll() {
        autoScroll = false;
        removeCallbacks(turnPage);
    }

    /**
     * Restarts the wait for the next turn.
     */
    private void schedule() {
        removeCallbacks(turnPage);
        if (autoScroll && !touching) {
            postDelayed(turnPage, INTERVAL_MS);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                touching = true;
                removeCallbacks(turnPage);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                touching = false;
                schedule();
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(event);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        schedule();
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(turnPage);
        super.onDetachedFromWindow();
    }
}
