/*
 * Binds the eight views of the follow list holder by looking each id up in the source view as a
 * required view of the stated type. This must finish before the holder touches any field, because
 * the holder attaches a click listener to the cover right after binding. unbind() nulls every
 * field and may run only once.
 */
package com.quaronia.tutulive.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.quaronia.tutulive.R;

public class DLHomeFollowAdapter$ListHolder_ViewBinding implements Unbinder {
  private DLHomeFollowAdapter.ListHolder target;

  public DLHomeFollowAdapter$ListHolder_ViewBinding(DLHomeFollowAdapter.ListHolder target,
      View source) {
    this.target = target;

    // The quoted field name only labels the failure when the id is missing or the view has a
    // different type.
    target.mAvatar = Utils.findRequiredViewAsType(source, R.id.user_avatar, "field 'mAvatar'", SimpleDraweeView.class);
    target.mVideoTime = Utils.findRequiredViewAsType(source, R.id.video_time, "field 'mVideoTime'", TextView.class);
    target.mUserName = Utils.findRequiredViewAsType(source, R.id.user_name, "field 'mUserName'", TextView.class);
    target.mDescription = Utils.findRequiredViewAsType(source, R.id.video_des, "field 'mDescription'", TextView.class);
    target.mCover = Utils.findRequiredViewAsType(source, R.id.video_cover, "field 'mCover'", SimpleDraweeView.class);
    target.mNumWatch = Utils.findRequiredViewAsType(source, R.id.num_watch, "field 'mNumWatch'", TextView.class);
    target.mNumLike = Utils.findRequiredViewAsType(source, R.id.num_like, "field 'mNumLike'", TextView.class);
    target.mNumComment = Utils.findRequiredViewAsType(source, R.id.num_comment, "field 'mNumComment'", TextView.class);
  }

  @Override
  public void unbind() {
    DLHomeFollowAdapter.ListHolder target = this.target;
    // Throwing on a repeated call stops a cleared binding from being unbound again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mAvatar = null;
    target.mVideoTime = null;
    target.mUserName = null;
    target.mDescription = null;
    target.mCover = null;
    target.mNumWatch = null;
    target.mNumLike = null;
    target.mNumComment = null;
  }
}
