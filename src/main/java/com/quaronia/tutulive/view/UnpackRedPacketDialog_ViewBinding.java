/*
 * Binds an UnpackRedPacketDialog by looking up the status TextView and root FrameLayout under
 * source and resolving the opening string once from the source view's resources.
 */
package com.quaronia.tutulive.view;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quaronia.tutulive.R;

public class UnpackRedPacketDialog_ViewBinding implements Unbinder {
  private UnpackRedPacketDialog target;

  public UnpackRedPacketDialog_ViewBinding(UnpackRedPacketDialog target, View source) {
    this.target = target;

    target.mUnpackState = Utils.findRequiredViewAsType(source, R.id.unpack_state, "field 'mUnpackState'", TextView.class);
    target.mRoot = Utils.findRequiredViewAsType(source, R.id.root, "field 'mRoot'", FrameLayout.class);
    // The string is copied at bind time, so unbind leaves it in place and clears only the two view
    // fields.
    target.OPENING = source.getContext().getResources().getString(R.string.opening);
  }

  @Override
  public void unbind() {
    UnpackRedPacketDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mUnpackState = null;
    target.mRoot = null;
  }
}
