/*
 * Lifecycle contract for room overlays: attach with orientation and role, reorient, report toolbar
 * visibility, detach, release.
 */
package com.quaronia.tutulive.room;

import android.content.Context;
import android.widget.RelativeLayout;

public interface RoomComponent {
    void attach(Context context, RelativeLayout parentLayout, RoomOrientation orientation,boolean isBroadcaster);
    void setOrientation2(RoomOrientation orientation);
    boolean isToolbarVisible();
    void detach();
    void release();
}
