/*
 * RecyclerView that asks its parent, when a touch gesture starts, not to intercept the rest of
 * that gesture, while keeping its own intercept decision unchanged.
 */
package com.quaronia.tutulive.widget;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class MyRecyclerView extends RecyclerView {
    public MyRecyclerView(Context context) {
        super(context);
    }
    public MyRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    public MyRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        // super runs first so the RecyclerView's own touch tracking sees the down event, and its
        // result is returned as is.
        boolean flag=super.onInterceptTouchEvent(e);
        if(e.getAction() == MotionEvent.ACTION_DOWN){
            getParent().requestDisallowInterceptTouchEvent(true); // 告诉父布局，不拦截本布局的事件
        }

        return flag;
    }
    @Override
    public boolean onTouchEvent(MotionEvent e) {
        return super.onTouchEvent(e);
    }


}
