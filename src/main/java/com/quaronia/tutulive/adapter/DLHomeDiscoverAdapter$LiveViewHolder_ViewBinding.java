/*
 * Binds the three views of the discover live-card holder. The constructor looks up each required
 * id in the source view and stores it in the holder's fields. unbind() clears them again.
 * ButterKnife.bind on that holder creates this object, so every id must exist in the inflated
 * layout with the matching view type.
 */
package com.quaronia.tutulive.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.quaronia.tutulive.R;

public class DLHomeDiscoverAdapter$LiveViewHolder_ViewBinding implements Unbinder {
  private DLHomeDiscoverAdapter.LiveViewHolder target;

  public DLHomeDiscoverAdapter$LiveViewHolder_ViewBinding(DLHomeDiscoverAdapter.LiveViewHolder target,
      View source) {
    this.target = target;

    target.mCover = Utils.findRequiredViewAsType(source, R.id.discover_cover, "field 'mCover'", SimpleDraweeView.class);
    target.mName = Utils.findRequiredViewAsType(source, R.id.discover_username, "field 'mName'", TextView.class);
    target.mLocation = Utils.findRequiredViewAsType(source, R.id.discover_location, "field 'mLocation'", TextView.class);
  }

  @Override
  public void unbind() {
    DLHomeDiscoverAdapter.LiveViewHolder target = this.target;
    // A second unbind() call fails here, because the first call already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mCover = null;
    target.mName = null;
    target.mLocation = null;
  }
}
