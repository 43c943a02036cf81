/*
 * Binds the views of a user search row to the fields of UserListAdapter.SearchViewHolder, and
 * clears them again. The constructor finds each view by id in the row and assigns it; it fails if
 * a view is missing or is not of the field's type. unbind nulls those fields and clears the
 * target, so a second call throws.
 */
package com.quaronia.tutulive.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.quaronia.tutulive.R;
import com.quaronia.tutulive.view.FollowView;

public class UserListAdapter$SearchViewHolder_ViewBinding implements Unbinder {
  private UserListAdapter.SearchViewHolder target;

  public UserListAdapter$SearchViewHolder_ViewBinding(UserListAdapter.SearchViewHolder target,
      View source) {
    this.target = target;

    target.mAddFollow = Utils.findRequiredViewAsType(source, R.id.search_add_follow, "field 'mAddFollow'", FollowView.class);
    target.mAvatar = Utils.findRequiredViewAsType(source, R.id.search_avatar, "field 'mAvatar'", SimpleDraweeView.class);
    target.mName = Utils.findRequiredViewAsType(source, R.id.search_name, "field 'mName'", TextView.class);
    target.mGender = Utils.findRequiredViewAsType(source, R.id.search_gender, "field 'mGender'", ImageView.class);
    target.mLevel = Utils.findRequiredViewAsType(source, R.id.search_level, "field 'mLevel'", TextView.class);
    target.mDivider = Utils.findRequiredView(source, R.id.search_divider, "field 'mDivider'");
  }

  @Override
  public void unbind() {
    UserListAdapter.SearchViewHolder target = this.target;
    // A null target means unbind has already run for this binding.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mAddFollow = null;
    target.mAvatar = null;
    target.mName = null;
    target.mGender = null;
    target.mLevel = null;
    target.mDivider = null;
  }
}
