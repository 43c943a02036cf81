package com.quaronia.tutulive.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * A ViewPager whose swiping can be switched off, e.g. while a page is recording. Pages can still
 * be changed in code and by the tabs.
 */
public class FlingableViewPager extends ViewPager {
    private boolean flingEnabled = true;

    public FlingableViewPager(Context context) {
        super(context);
    }

    public FlingableViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setEnableFling(boolean enabled) {
        this.flingEnabled = enabled;
    }

    /**
     * While swiping is off the pager neither takes touches from its pages nor handles them, so the
     * pages get every touch.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return flingEnabled && super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return flingEnabled && super.onTouchEvent(event);
    }
}
