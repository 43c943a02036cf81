/*
 * Fills RoomRTCRemoteInfo's mRemoteInfo from the layout and fails if the id is missing or is not a
 * TextView. unbind clears the field once and throws on a second call.
 */
package com.quaronia.tutulive.room;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quaronia.tutulive.R;

public class RoomRTCRemoteInfo_ViewBinding implements Unbinder {
  private RoomRTCRemoteInfo target;

  public RoomRTCRemoteInfo_ViewBinding(RoomRTCRemoteInfo target, View source) {
    this.target = target;

    target.mRemoteInfo = Utils.findRequiredViewAsType(source, R.id.remote_info, "field 'mRemoteInfo'", TextView.class);
  }

  @Override
  public void unbind() {
    RoomRTCRemoteInfo target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRemoteInfo = null;
  }
}
