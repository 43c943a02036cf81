/*
 * Finds the avatar, name and FollowView of a DLAnchorRecommendAdapter.ViewHolder by id under the
 * given root view and stores them in its fields. unbind nulls those three fields and drops the
 * holder reference.
 */
package com.quaronia.tutulive.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.quaronia.tutulive.R;
import com.quaronia.tutulive.view.FollowView;

public class DLAnchorRecommendAdapter$ViewHolder_ViewBinding implements Unbinder {
  private DLAnchorRecommendAdapter.ViewHolder target;

  public DLAnchorRecommendAdapter$ViewHolder_ViewBinding(DLAnchorRecommendAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.mAvatar = Utils.findRequiredViewAsType(source, R.id.anchor_avatar, "field 'mAvatar'", SimpleDraweeView.class);
    target.mUsername = Utils.findRequiredViewAsType(source, R.id.anchor_name, "field 'mUsername'", TextView.class);
    target.mFollow = Utils.findRequiredViewAsType(source, R.id.anchor_follow, "field 'mFollow'", FollowView.class);
  }

  @Override
  public void unbind() {
    DLAnchorRecommendAdapter.ViewHolder target = this.target;
    // Unbinding twice throws, since the first call clears the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mAvatar = null;
    target.mUsername = null;
    target.mFollow = null;
  }
}
