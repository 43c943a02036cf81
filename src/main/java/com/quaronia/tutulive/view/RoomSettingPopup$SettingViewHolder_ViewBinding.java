/*
 * Finds the required setting icon ImageView inside an inflated list item view and stores it on a
 * SettingViewHolder, then clears that field again on unbind.
 */
package com.quaronia.tutulive.view;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quaronia.tutulive.R;

public class RoomSettingPopup$SettingViewHolder_ViewBinding implements Unbinder {
  private RoomSettingPopup.SettingViewHolder target;

  public RoomSettingPopup$SettingViewHolder_ViewBinding(RoomSettingPopup.SettingViewHolder target,
      View source) {
    this.target = target;

    target.mIcon = Utils.findRequiredViewAsType(source, R.id.setting_icon, "field 'mIcon'", ImageView.class);
  }

  @Override
  public void unbind() {
    RoomSettingPopup.SettingViewHolder target = this.target;
    // Unbinding is allowed only once: the first call nulls the target reference, so any second
    // call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mIcon = null;
  }
}
