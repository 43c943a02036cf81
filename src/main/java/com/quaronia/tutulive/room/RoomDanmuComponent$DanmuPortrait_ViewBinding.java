/*
 * Fills the portrait danmu strategy's BOTTOM field with a pixel size read from resources. No views
 * are bound, so unbind has nothing to clear.
 */
package com.quaronia.tutulive.room;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;

import butterknife.Unbinder;

import com.quaronia.tutulive.R;

public class RoomDanmuComponent$DanmuPortrait_ViewBinding implements Unbinder {
  @Deprecated
  public RoomDanmuComponent$DanmuPortrait_ViewBinding(RoomDanmuComponent.DanmuPortrait target,
      View source) {
    // Only the view's context is used.
    this(target, source.getContext());
  }

  public RoomDanmuComponent$DanmuPortrait_ViewBinding(RoomDanmuComponent.DanmuPortrait target,
      Context context) {
    Resources res = context.getResources();
    target.BOTTOM = res.getDimensionPixelSize(R.dimen.room_danmu_view_bottom);
  }

  @Override
  public void unbind() {
  }
}
