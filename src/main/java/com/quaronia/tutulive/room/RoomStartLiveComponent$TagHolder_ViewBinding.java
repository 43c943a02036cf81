/*
 * Holds one bound view field of RoomStartLiveComponent.TagHolder. The constructor looks up the
 * tag_name TextView in the given item view, and unbind() clears that field again.
 */
package com.quaronia.tutulive.room;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quaronia.tutulive.R;

public class RoomStartLiveComponent$TagHolder_ViewBinding implements Unbinder {
  private RoomStartLiveComponent.TagHolder target;

  public RoomStartLiveComponent$TagHolder_ViewBinding(RoomStartLiveComponent.TagHolder target,
      View source) {
    this.target = target;

    target.mTagName = Utils.findRequiredViewAsType(source, R.id.tag_name, "field 'mTagName'", TextView.class);
  }

  @Override
  public void unbind() {
    RoomStartLiveComponent.TagHolder target = this.target;
    // A second unbind() call throws, because the first one nulls target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTagName = null;
  }
}
