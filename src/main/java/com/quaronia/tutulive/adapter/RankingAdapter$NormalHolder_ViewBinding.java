/*
 * Binds the seven views of a RankingAdapter.NormalHolder (avatar, rank text, follow button, gender
 * icon, username, level and count) to its row layout, and clears them on unbind. Here the rank is
 * a TextView.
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

public class RankingAdapter$NormalHolder_ViewBinding implements Unbinder {
  private RankingAdapter.NormalHolder target;

  public RankingAdapter$NormalHolder_ViewBinding(RankingAdapter.NormalHolder target,
      View source) {
    this.target = target;

    // Each lookup throws if the id is missing from the row or the view is of another type, and the
    // quoted field name appears in the error.
    target.mAvatar = Utils.findRequiredViewAsType(source, R.id.rn_avatar, "field 'mAvatar'", SimpleDraweeView.class);
    target.mNo = Utils.findRequiredViewAsType(source, R.id.rn_no, "field 'mNo'", TextView.class);
    target.mAddFollow = Utils.findRequiredViewAsType(source, R.id.rn_add_follow, "field 'mAddFollow'", FollowView.class);
    target.mGender = Utils.findRequiredViewAsType(source, R.id.rn_gender, "field 'mGender'", ImageView.class);
    target.mUsername = Utils.findRequiredViewAsType(source, R.id.rn_username, "field 'mUsername'", TextView.class);
    target.mLevel = Utils.findRequiredViewAsType(source, R.id.rn_level, "field 'mLevel'", TextView.class);
    target.mNum = Utils.findRequiredViewAsType(source, R.id.rn_num, "field 'mNum'", TextView.class);
  }

  @Override
  public void unbind() {
    RankingAdapter.NormalHolder target = this.target;
    // Unbinding a second time finds target null and throws, so the references are cleared exactly
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mAvatar = null;
    target.mNo = null;
    target.mAddFollow = null;
    target.mGender = null;
    target.mUsername = null;
    target.mLevel = null;
    target.mNum = null;
  }
}
