/*
 * Binds the five child views of a short-video card into its ViewHolder, and clears them on unbind.
 * The cover, user avatar, tag, view count and time are all required. A second unbind throws
 * because the target is already cleared.
 */
package com.quaronia.tutulive.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.quaronia.tutulive.R;

public class DLVideoAdapter$ViewHolder_ViewBinding implements Unbinder {
  private DLVideoAdapter.ViewHolder target;

  public DLVideoAdapter$ViewHolder_ViewBinding(DLVideoAdapter.ViewHolder target, View source) {
    this.target = target;

    // Each lookup fails at once if the card layout has no view with this id or the view is of
    // another type. This holds even for views that the current show type does not use.
    target.mCover = Utils.findRequiredViewAsType(source, R.id.video_cover, "field 'mCover'", SimpleDraweeView.class);
    target.mUserAvatar = Utils.findRequiredViewAsType(source, R.id.video_user_avatar, "field 'mUserAvatar'", SimpleDraweeView.class);
    target.mTag = Utils.findRequiredViewAsType(source, R.id.video_tag, "field 'mTag'", TextView.class);
    target.mScanNum = Utils.findRequiredViewAsType(source, R.id.video_scan_num, "field 'mScanNum'", TextView.class);
    target.mTime = Utils.findRequiredViewAsType(source, R.id.video_time, "field 'mTime'", TextView.class);
  }

  @Override
  public void unbind() {
    DLVideoAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mCover = null;
    target.mUserAvatar = null;
    target.mTag = null;
    target.mScanNum = null;
    target.mTime = null;
  }
}
