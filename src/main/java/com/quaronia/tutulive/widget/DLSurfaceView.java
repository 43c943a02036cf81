/*
 * SurfaceView whose measured height is capped by the largest height spec it has seen so far. The
 * parent's limit is therefore passed on as AT_MOST and never shrinks later.
 */
package com.quaronia.tutulive.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;

/*
*超出父布局
 */
public class DLSurfaceView extends SurfaceView {
    private int maxHeight;

    public DLSurfaceView(Context context) {
        super(context);
    }

    public DLSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DLSurfaceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int specHeight = MeasureSpec.getSize(heightMeasureSpec);
        // The cap only grows, for example specs of 800 then 600 give a limit of 800 both times.
        maxHeight = maxHeight > specHeight ? maxHeight : specHeight;
        int useHeight = MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, useHeight);
    }
}
