/*
 * Binds the eight views of a RankingAdapter.SpecialHolder to its row layout and clears them on
 * unbind. The views are avatar, rank image, follow button, crown, gender, username, level and
 * count.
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

public class RankingAdapter$SpecialHolder_ViewBinding implements Unbinder {
  private RankingAdapter.SpecialHolder target;

  public RankingAdapter$SpecialHolder_ViewBinding(RankingAdapter.SpecialHolder target,
      View source) {
    this.target = target;

    target.mAvatar = Utils.findRequiredViewAsType(source, R.id.rs_avatar, "field 'mAvatar'", SimpleDraweeView.class);
    // Unlike the normal row, the rank here is an ImageView, which receives a rank picture rather
    // than a number.
    target.mNo = Utils.findRequiredViewAsType(source, R.id.rs_no, "field 'mNo'", ImageView.class);
    target.mAddFollow = Utils.findRequiredViewAsType(source, R.id.rs_add_follow, "field 'mAddFollow'", FollowView.class);
    target.mCrown = Utils.findRequiredViewAsType(source, R.id.rs_crown, "field 'mCrown'", ImageView.class);
    target.mGender = Utils.findRequiredViewAsType(source, R.id.rs_gender, "field 'mGender'", ImageView.class);
    target.mUsername = Utils.findRequiredViewAsType(source, R.id.rs_username, "field 'mUsername'", TextView.class);
    target.mLevel = Utils.findRequiredViewAsType(source, R.id.rs_level, "field 'mLevel'", TextView.class);
    // Each lookup throws if the id is absent or the view has another type, and the quoted field
    // name is used in the message.
    target.mNum = Utils.findRequiredViewAsType(source, R.id.rs_num, "field 'mNum'", TextView.class);
  }

  @Override
  public void unbind() {
    RankingAdapter.SpecialHolder target = this.target;
    // A second unbind finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mAvatar = null;
    target.mNo = null;
    target.mAddFollow = null;
    target.mCrown = null;
    target.mGender = null;
    target.mUsername = null;
    target.mLevel = null;
    target.mNum = null;
  }
}
