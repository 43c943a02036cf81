/*
 * Connects a followed-live row holder to its layout: the constructor finds the avatar view with id
 * flr_avatar under the given root. unbind clears it and the stored holder and throws on a second
 * call.
 */
package com.quaronia.tutulive.adapter;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.quaronia.tutulive.R;

public class FollowLiveAdapter$ViewHolder_ViewBinding implements Unbinder {
  private FollowLiveAdapter.ViewHolder target;

  public FollowLiveAdapter$ViewHolder_ViewBinding(FollowLiveAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.mAvatar = Utils.findRequiredViewAsType(source, R.id.flr_avatar, "field 'mAvatar'", SimpleDraweeView.class);
  }

  @Override
  public void unbind() {
    FollowLiveAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mAvatar = null;
  }
}
