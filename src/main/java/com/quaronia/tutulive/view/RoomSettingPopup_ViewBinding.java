/*
 * Fills the popup's RecyclerView field from the inflated root view and reads the two popup
 * dimensions as pixel sizes from that view's resources. Unbind clears only the list field and
 * fails if it is called twice.
 */
package com.quaronia.tutulive.view;

import android.content.res.Resources;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quaronia.tutulive.R;

public class RoomSettingPopup_ViewBinding implements Unbinder {
  private RoomSettingPopup target;

  public RoomSettingPopup_ViewBinding(RoomSettingPopup target, View source) {
    this.target = target;

    target.mSettingList = Utils.findRequiredViewAsType(source, R.id.setting_list, "field 'mSettingList'", RecyclerView.class);
    Resources res = source.getContext().getResources();
    // getDimensionPixelSize rounds the dimension to whole pixels, which setWidth and setHeight
    // then use directly.
    target.POPUP_WIDTH = res.getDimensionPixelSize(R.dimen.room_setting_popup_width);
    target.POPUP_HEIGHT = res.getDimensionPixelSize(R.dimen.room_setting_popup_height);
  }

  @Override
  public void unbind() {
    RoomSettingPopup target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSettingList = null;
  }
}
