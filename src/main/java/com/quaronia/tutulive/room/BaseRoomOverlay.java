/*
 * Base for room overlays: attach stores the host context weakly, along with the parent layout,
 * orientation and immersive flag, and subclasses build their own root view inside that layout.
 * Orientation changes are routed to one of two abstract layout hooks. Touch and toolbar queries
 * default to false.
 */
package com.quaronia.tutulive.room;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import java.lang.ref.WeakReference;

public abstract class BaseRoomOverlay implements RoomComponent {

    /**
     * Held weakly so the overlay does not keep the Context alive, which means get() can return
     * null.
     */
    protected WeakReference<Context> contextRef;
    protected boolean immersive;
    RoomOrientation orientation;
    RelativeLayout parentLayout;
    ViewGroup rootView;
    protected String name;

    @Override
    public void attach(Context context, RelativeLayout relativeLayout, RoomOrientation orientation, boolean immersive) {
        this.contextRef = new WeakReference<Context>(context);
        this.parentLayout = relativeLayout;
        this.immersive = immersive;
        this.orientation = orientation;
    }

    public void setName(String name) {
        this.name = name;
    }

    protected abstract void applyPortraitLayout();

    protected abstract void applyLandscapeLayout();

    @Override
    public void setOrientation2(RoomOrientation orientation) {
        // Only LANDSCAPE and PORTRAIT reach a hook. The orientation field is not updated here, so
        // it keeps the value passed to attach.
        if (orientation == RoomOrientation.LANDSCAPE) {
            applyLandscapeLayout();
        } else if (orientation == RoomOrientation.PORTRAIT) {
            applyPortraitLayout();
        }
    }

    protected ViewGroup getRootView(){
        return rootView;
    }

    public boolean dispatchTouch(MotionEvent event){
        return false;
    }

    @Override
    public boolean isToolbarVisible() {
        return false;
    }

    public abstract String getViewName();
}
