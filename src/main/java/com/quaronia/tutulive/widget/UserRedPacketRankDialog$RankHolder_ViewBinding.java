/*
 * Attaches one rank row's avatar, name and amount views to a RankHolder; unbind clears them and
 * may run only once.
 */
package com.quaronia.tutulive.widget;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.quaronia.tutulive.R;

public class UserRedPacketRankDialog$RankHolder_ViewBinding implements Unbinder {
  private UserRedPacketRankDialog.RankHolder target;

  public UserRedPacketRankDialog$RankHolder_ViewBinding(UserRedPacketRankDialog.RankHolder target,
      View source) {
    this.target = target;

    // Each required lookup fails with an error naming the field if the row layout lacks the id or
    // the view has another type.
    target.mRobAvatar = Utils.findRequiredViewAsType(source, R.id.rob_avatar, "field 'mRobAvatar'", SimpleDraweeView.class);
    target.mRobName = Utils.findRequiredViewAsType(source, R.id.rob_name, "field 'mRobName'", TextView.class);
    target.mRobDiamond = Utils.findRequiredViewAsType(source, R.id.rob_diamond, "field 'mRobDiamond'", TextView.class);
  }

  @Override
  public void unbind() {
    UserRedPacketRankDialog.RankHolder target = this.target;
    // A second unbind finds the target already cleared and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRobAvatar = null;
    target.mRobName = null;
    target.mRobDiamond = null;
  }
}
