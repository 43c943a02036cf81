/*
 * Looks up the component's red packet list view by id in the given source view and assigns it,
 * failing if it is missing; unbind clears it again.
 */
package com.quaronia.tutulive.room;

import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quaronia.tutulive.R;

public class RoomNewRedPacketComponent_ViewBinding implements Unbinder {
  private RoomNewRedPacketComponent target;

  public RoomNewRedPacketComponent_ViewBinding(RoomNewRedPacketComponent target, View source) {
    this.target = target;

    target.mPacketListView = Utils.findRequiredViewAsType(source, R.id.new_red_packet_root, "field 'mPacketListView'", ListView.class);
  }

  @Override
  public void unbind() {
    RoomNewRedPacketComponent target = this.target;
    // The target is nulled first, so a second unbind throws instead of clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mPacketListView = null;
  }
}
