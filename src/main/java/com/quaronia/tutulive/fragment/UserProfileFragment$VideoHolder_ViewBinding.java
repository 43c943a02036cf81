/*
 * Binds the four views of a profile video grid cell into a UserProfileFragment.VideoHolder by id,
 * and clears them again. The constructor looks up each id inside the inflated cell and assigns the
 * matching holder field. ButterKnife's findRequiredViewAsType throws when a view is missing or has
 * another type, and its message uses the quoted field description. unbind() nulls the same four
 * fields.
 */
package com.quaronia.tutulive.fragment;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.quaronia.tutulive.R;

public class UserProfileFragment$VideoHolder_ViewBinding implements Unbinder {
  private UserProfileFragment.VideoHolder target;

  public UserProfileFragment$VideoHolder_ViewBinding(UserProfileFragment.VideoHolder target,
      View source) {
    this.target = target;

    target.mCover = Utils.findRequiredViewAsType(source, R.id.video_cover, "field 'mCover'", SimpleDraweeView.class);
    target.mTag = Utils.findRequiredViewAsType(source, R.id.video_tag, "field 'mTag'", TextView.class);
    target.mCreateTime = Utils.findRequiredViewAsType(source, R.id.video_time, "field 'mCreateTime'", TextView.class);
    target.mScanNum = Utils.findRequiredViewAsType(source, R.id.video_scan_num, "field 'mScanNum'", TextView.class);
  }

  @Override
  public void unbind() {
    UserProfileFragment.VideoHolder target = this.target;
    // A second call finds target already null and throws here, so each binding instance can be
    // cleared only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mCover = null;
    target.mTag = null;
    target.mCreateTime = null;
    target.mScanNum = null;
  }
}
