/*
 * Binds the views of one live-stream row in the home feed into a LiveViewHolder, and clears those
 * bindings again. The constructor looks up each child of the row view by id and stores it in the
 * matching holder field. unbind reverses this and can be called only once per binding object.
 */
package com.quaronia.tutulive.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.quaronia.tutulive.R;

public class DLHomeHotAdapter$LiveViewHolder_ViewBinding implements Unbinder {
  private DLHomeHotAdapter.LiveViewHolder target;

  public DLHomeHotAdapter$LiveViewHolder_ViewBinding(DLHomeHotAdapter.LiveViewHolder target,
      View source) {
    this.target = target;

    // Each lookup fails at once if the inflated layout has no view with that id or the view has
    // another type, so the layout and the holder fields must change together.
    target.mAvatar = Utils.findRequiredViewAsType(source, R.id.hot_user_avatar, "field 'mAvatar'", SimpleDraweeView.class);
    target.mUsername = Utils.findRequiredViewAsType(source, R.id.hot_username, "field 'mUsername'", TextView.class);
    target.mLocation = Utils.findRequiredViewAsType(source, R.id.hot_location, "field 'mLocation'", TextView.class);
    target.mAudienceNum = Utils.findRequiredViewAsType(source, R.id.audience_num_view, "field 'mAudienceNum'", TextView.class);
    target.mCover = Utils.findRequiredViewAsType(source, R.id.live_cover, "field 'mCover'", SimpleDraweeView.class);
    target.mLiveStatus = Utils.findRequiredViewAsType(source, R.id.live_status, "field 'mLiveStatus'", TextView.class);
    target.mLiveTitle = Utils.findRequiredViewAsType(source, R.id.live_title, "field 'mLiveTitle'", TextView.class);
    target.mVip = Utils.findRequiredViewAsType(source, R.id.hot_user_vip, "field 'mVip'", ImageView.class);
  }

  @Override
  public void unbind() {
    DLHomeHotAdapter.LiveViewHolder target = this.target;
    // A second unbind finds target already null and throws, so each binding can be cleared only
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mAvatar = null;
    target.mUsername = null;
    target.mLocation = null;
    target.mAudienceNum = null;
    target.mCover = null;
    target.mLiveStatus = null;
    target.mLiveTitle = null;
    target.mVip = null;
  }
}
