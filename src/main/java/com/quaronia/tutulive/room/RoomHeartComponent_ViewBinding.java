/*
 * Connects RoomHeartComponent's mHeart field to the room_heart_view view. It also loads the
 * toolbar height as a pixel size. unbind nulls mHeart, and a second call throws
 * IllegalStateException.
 */
package com.quaronia.tutulive.room;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quaronia.tutulive.R;

public class RoomHeartComponent_ViewBinding implements Unbinder {
  private RoomHeartComponent target;

  public RoomHeartComponent_ViewBinding(RoomHeartComponent target, View source) {
    this.target = target;

    target.mHeart = Utils.findRequiredViewAsType(source, R.id.room_heart_view, "field 'mHeart'", HeartView.class);
    // getDimensionPixelSize converts the dimension resource into whole pixels for the current
    // display.
    target.PORTRAIT_TOOLBAR_HEIGHT = source.getContext().getResources().getDimensionPixelSize(R.dimen.room_toolbar_height);
  }

  @Override
  public void unbind() {
    RoomHeartComponent target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mHeart = null;
  }
}
