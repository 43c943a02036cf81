package com.quaronia.tutulive.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

/**
 * A RelativeLayout that tells a listener where each touch on it ends, in screen coordinates,
 * before the touch goes on to its children as usual.
 */
public class CustomRelativeLayout extends RelativeLayout {
    private TouchListener touchListener;

    public CustomRelativeLayout(Context context) {
        super(context);
    }

    public CustomRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * null stops the reports.
     */
    public void setTouchEventListener(TouchListener listener) {
        this.touchListener = listener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (touchListener != null && event.getActionMasked() == MotionEvent.ACTION_UP) {
            touchListener.onTouchEnded(event.getRawX(), event.getRawY());
        }
        return super.dispatchTouchEvent(event);
    }

    public interface TouchListener {
        void onTouchEnded(float rawX, float rawY);
    }
}
