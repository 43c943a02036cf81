/*
 * Binds the three views of a comment row into an ItemOtherHolder and clears them again on unbind.
 * The holder is kept so unbind can null those fields, and a second unbind throws
 * IllegalStateException.
 */
package com.quaronia.tutulive.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.quaronia.tutulive.R;

public class TestCameraActivity$ItemOtherHolder_ViewBinding implements Unbinder {
  private TestCameraActivity.ItemOtherHolder holder;

  public TestCameraActivity$ItemOtherHolder_ViewBinding(TestCameraActivity.ItemOtherHolder holder, View source) {
    this.holder = holder;

    // Each lookup throws if the id is missing under source or the view has another class, so the
    // row layout must contain all three views.
    holder.mUserAvatar = Utils.findRequiredViewAsType(source, R.id.comment_user_avatar, "field 'mUserAvatar'", SimpleDraweeView.class);
    holder.mUserName = Utils.findRequiredViewAsType(source, R.id.comment_user_name, "field 'mUserName'", TextView.class);
    holder.mComment = Utils.findRequiredViewAsType(source, R.id.comment_content, "field 'mComment'", TextView.class);
  }

  @Override
  public void unbind() {
    TestCameraActivity.ItemOtherHolder holder = this.holder;
    if (holder == null) throw new IllegalStateException("Bindings already cleared.");
    this.holder = null;

    holder.mUserAvatar = null;
    holder.mUserName = null;
    holder.mComment = null;
  }
}
