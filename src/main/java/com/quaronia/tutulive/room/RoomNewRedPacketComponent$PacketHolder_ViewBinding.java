/*
 * Looks up a red packet row's avatar and countdown views by id in the row view and assigns them to
 * the holder, failing if either view is missing; unbind nulls both fields again.
 */
package com.quaronia.tutulive.room;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.quaronia.tutulive.R;

public class RoomNewRedPacketComponent$PacketHolder_ViewBinding implements Unbinder {
  private RoomNewRedPacketComponent.PacketHolder holder;

  public RoomNewRedPacketComponent$PacketHolder_ViewBinding(
      RoomNewRedPacketComponent.PacketHolder target, View source) {
    this.holder = target;

    target.mAvatar = Utils.findRequiredViewAsType(source, R.id.packet_item_avatar, "field 'mAvatar'", SimpleDraweeView.class);
    target.mCountDown = Utils.findRequiredViewAsType(source, R.id.count_down, "field 'mCountDown'", TextView.class);
  }

  @Override
  public void unbind() {
    RoomNewRedPacketComponent.PacketHolder target = this.holder;
    // The holder reference is cleared before the fields, so a second unbind finds null and throws
    // instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.holder = null;

    target.mAvatar = null;
    target.mCountDown = null;
  }
}
