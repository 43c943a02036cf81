/*
 * Base for the room toolbars: holds the toolbar view and user data, and adds layout updating and
 * touch handling to RoomComponent.
 */
package com.quaronia.tutulive.room;

import android.view.MotionEvent;
import android.view.View;

import com.quaronia.tutulive.dlnet.entity.UserResult;

public abstract class RoomToolbar implements RoomComponent {
    protected View view;
    protected UserResult userResult;

    public View getView() {
        return view;
    }

    public abstract void updateLayout();

    public abstract boolean onTouchEvent(MotionEvent event);
}
