/*
 * Binds the four views of the follow grid holder. Each id is looked up in the source view as a
 * required view of the stated type and stored in the holder; unbind() clears them all. The holder
 * inflates the same layout as the discover live card, but this binding also requires
 * discover_status. That view must therefore be present and be a TextView.
 */
package com.quaronia.tutulive.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.quaronia.tutulive.R;

public class DLHomeFollowAdapter$GridHolder_ViewBinding implements Unbinder {
  private DLHomeFollowAdapter.GridHolder target;

  public DLHomeFollowAdapter$GridHolder_ViewBinding(DLHomeFollowAdapter.GridHolder target,
      View source) {
    this.target = target;

    target.mCover = Utils.findRequiredViewAsType(source, R.id.discover_cover, "field 'mCover'", SimpleDraweeView.class);
    target.mName = Utils.findRequiredViewAsType(source, R.id.discover_username, "field 'mName'", TextView.class);
    target.mStatus = Utils.findRequiredViewAsType(source, R.id.discover_status, "field 'mStatus'", TextView.class);
    target.mLocation = Utils.findRequiredViewAsType(source, R.id.discover_location, "field 'mLocation'", TextView.class);
  }

  @Override
  public void unbind() {
    DLHomeFollowAdapter.GridHolder target = this.target;
    // Guards against unbinding twice, since the first call sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mCover = null;
    target.mName = null;
    target.mStatus = null;
    target.mLocation = null;
  }
}
