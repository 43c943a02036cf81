/*
 * Connects CheckInActivity's annotated fields to views found in the given root. It routes clicks
 * on both the check-in button and the level entry to the activity's single onClick, which switches
 * on the view id. Each required lookup throws if the id is missing or has the wrong type, and the
 * message names the field. The two clickable views are kept so unbind can detach their listeners.
 * unbind then nulls the fields and throws if called twice.
 */
package com.quaronia.tutulive.activity;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.quaronia.tutulive.R;
import com.quaronia.tutulive.view.CheckInRewardContainer;
import com.quaronia.tutulive.widget.DLLoadingView;
import com.quaronia.tutulive.widget.TitleBar;

public class CheckInActivity_ViewBinding implements Unbinder {
  private CheckInActivity target;

  private View checkInView;

  private View checkLevelView;

  public CheckInActivity_ViewBinding(CheckInActivity target, View source) {
    this.target = target;

    View view;
    target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.check_in_title, "field 'mTitleBar'", TitleBar.class);
    target.mCheckInDays = Utils.findRequiredViewAsType(source, R.id.check_in_days, "field 'mCheckInDays'", TextView.class);
    view = Utils.findRequiredView(source, R.id.check_in, "field 'mCheckIn' and method 'onClick'");
    target.mCheckIn = Utils.castView(view, R.id.check_in, "field 'mCheckIn'", Button.class);
    checkInView = view;
    // The debouncing listener ignores rapid repeat taps, so one burst of taps sends a single
    // check-in request.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.mErrorLoading = Utils.findRequiredViewAsType(source, R.id.check_in_loading, "field 'mErrorLoading'", DLLoadingView.class);
    target.mRewardContainer = Utils.findRequiredViewAsType(source, R.id.check_in_reward_container, "field 'mRewardContainer'", CheckInRewardContainer.class);
    // The level entry has no field in the activity, only the click method, so it is looked up
    // without a cast.
    view = Utils.findRequiredView(source, R.id.check_level, "method 'onClick'");
    checkLevelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    CheckInActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitleBar = null;
    target.mCheckInDays = null;
    target.mCheckIn = null;
    target.mErrorLoading = null;
    target.mRewardContainer = null;

    // Listeners are cleared before the stored views are dropped, so neither view keeps calling
    // into the unbound activity.
    checkInView.setOnClickListener(null);
    checkInView = null;
    checkLevelView.setOnClickListener(null);
    checkLevelView = null;
  }
}
