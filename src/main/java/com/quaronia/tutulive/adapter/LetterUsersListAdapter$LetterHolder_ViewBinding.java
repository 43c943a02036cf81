/*
 * Connects the ten fields of a LetterUsersListAdapter.LetterHolder to the views of one
 * conversation row. The constructor looks each one up by id in source. unbind clears all of them
 * plus the stored target, so it works once and throws IllegalStateException if called again.
 */
package com.quaronia.tutulive.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.quaronia.tutulive.R;

public class LetterUsersListAdapter$LetterHolder_ViewBinding implements Unbinder {
  private LetterUsersListAdapter.LetterHolder target;

  public LetterUsersListAdapter$LetterHolder_ViewBinding(LetterUsersListAdapter.LetterHolder target,
      View source) {
    this.target = target;

    target.mTime = Utils.findRequiredViewAsType(source, R.id.talk_time, "field 'mTime'", TextView.class);
    // The tip marker is fetched as a plain View with no type cast, since the holder only toggles
    // its visibility.
    target.mTip = Utils.findRequiredView(source, R.id.talk_tip, "field 'mTip'");
    target.mAvatar = Utils.findRequiredViewAsType(source, R.id.talk_avatar, "field 'mAvatar'", SimpleDraweeView.class);
    target.mName = Utils.findRequiredViewAsType(source, R.id.talk_name, "field 'mName'", TextView.class);
    target.mContent = Utils.findRequiredViewAsType(source, R.id.talk_content, "field 'mContent'", TextView.class);
    target.mSex = Utils.findRequiredViewAsType(source, R.id.host_sex, "field 'mSex'", ImageView.class);
    target.mLevel = Utils.findRequiredViewAsType(source, R.id.host_level, "field 'mLevel'", TextView.class);
    target.mDelete = Utils.findRequiredViewAsType(source, R.id.item_del, "field 'mDelete'", TextView.class);
    target.mSurfaceRoot = Utils.findRequiredViewAsType(source, R.id.surface_root, "field 'mSurfaceRoot'", RelativeLayout.class);
    target.mTalkVJ = Utils.findRequiredViewAsType(source, R.id.talk_broadcast, "field 'mTalkVJ'", TextView.class);
  }

  @Override
  public void unbind() {
    LetterUsersListAdapter.LetterHolder target = this.target;
    // Copying target to a local and nulling the field before clearing makes a repeat call fail at
    // once instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Dropping each reference stops the holder from pinning the row's views.
    target.mTime = null;
    target.mTip = null;
    target.mAvatar = null;
    target.mName = null;
    target.mContent = null;
    target.mSex = null;
    target.mLevel = null;
    target.mDelete = null;
    target.mSurfaceRoot = null;
    target.mTalkVJ = null;
  }
}
