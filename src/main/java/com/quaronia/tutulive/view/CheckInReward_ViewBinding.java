/*
 * Copies the views of an inflated check-in card into a CheckInReward's fields and reads two
 * colours from the same context. unbind later nulls the view fields and may run only once per
 * binding.
 */
package com.quaronia.tutulive.view;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quaronia.tutulive.R;

/**
 * Binds CheckInReward's views and its two colours from the inflated layout_check_in_reward.
 */
public class CheckInReward_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and nulled by unbind. Its being null is what marks the binding as
   * already cleared.
   */
  private CheckInReward target;

  public CheckInReward_ViewBinding(CheckInReward target, View source) {
    this.target = target;

    // Each lookup throws if source has no view with that id or the view has another type. The
    // quoted field name is what appears in that error.
    target.mRootLayout = Utils.findRequiredViewAsType(source, R.id.root_layout, "field 'mRootLayout'", FrameLayout.class);
    target.mGiftLightBg = Utils.findRequiredViewAsType(source, R.id.gift_light_bg, "field 'mGiftLightBg'", ImageView.class);
    // A plain View field needs no cast.
    target.mShade = Utils.findRequiredView(source, R.id.shade, "field 'mShade'");
    target.mRewardNo = Utils.findRequiredViewAsType(source, R.id.reward_no, "field 'mRewardNo'", TextView.class);
    target.mReward = Utils.findRequiredViewAsType(source, R.id.reward, "field 'mReward'", ImageView.class);
    target.mRewardNum = Utils.findRequiredViewAsType(source, R.id.reward_value, "field 'mRewardNum'", TextView.class);
    target.mCheckMark = Utils.findRequiredViewAsType(source, R.id.check_mark, "field 'mCheckMark'", ImageView.class);
    Context context = source.getContext();
    // The colours are read once here and are not cleared by unbind.
    target.FECD03 = ContextCompat.getColor(context, R.color.color_fecd03);
    target.DB0284 = ContextCompat.getColor(context, R.color.color_db0284);
  }

  @Override
  public void unbind() {
    CheckInReward target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Dropped before the fields are cleared, so the binding keeps no reference to the card after
    // unbind.
    this.target = null;

    // The card may outlive its layout, so after unbind any code that touches these views gets
    // null.
    target.mRootLayout = null;
    target.mGiftLightBg = null;
    target.mShade = null;
    target.mRewardNo = null;
    target.mReward = null;
    target.mRewardNum = null;
    target.mCheckMark = null;
  }
}
