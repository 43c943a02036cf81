/*
 * Butter Knife binder that fills the four view fields of RoomGuessingComponent from the inflated
 * layout and clears them again on unbind.
 */
package com.quaronia.tutulive.room;

import android.support.constraint.ConstraintLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quaronia.tutulive.R;

public class RoomGuessingComponent_ViewBinding implements Unbinder {
  private RoomGuessingComponent target;

  public RoomGuessingComponent_ViewBinding(RoomGuessingComponent target, View source) {
    this.target = target;

    // Each lookup is required: a missing view or one of the wrong type throws an exception naming
    // the field.
    target.mHeart = Utils.findRequiredViewAsType(source, R.id.revive_heart, "field 'mHeart'", ImageView.class);
    target.mBarrageOneContainer = Utils.findRequiredViewAsType(source, R.id.prize_barrage_one, "field 'mBarrageOneContainer'", ConstraintLayout.class);
    target.mBarrageTwoContainer = Utils.findRequiredViewAsType(source, R.id.prize_barrage_two, "field 'mBarrageTwoContainer'", ConstraintLayout.class);
    target.mNoWinnerView = Utils.findRequiredViewAsType(source, R.id.no_winner_root, "field 'mNoWinnerView'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    RoomGuessingComponent target = this.target;
    // Calling unbind a second time throws, because target was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mHeart = null;
    target.mBarrageOneContainer = null;
    target.mBarrageTwoContainer = null;
    target.mNoWinnerView = null;
  }
}
