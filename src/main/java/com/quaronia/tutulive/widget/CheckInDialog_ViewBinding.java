/*
 * Wires CheckInDialog to its layout: three view fields are looked up as required views, and the
 * check-in and close buttons are both routed to the dialog's onClick through debouncing listeners.
 * The two clickable views are kept so unbind can detach their listeners along with clearing the
 * fields.
 */
package com.quaronia.tutulive.widget;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.quaronia.tutulive.R;
import com.quaronia.tutulive.view.CheckInRewardContainer;

public class CheckInDialog_ViewBinding implements Unbinder {
  private CheckInDialog target;

  private View viewCheckIn;

  private View viewCheckInClose;

  public CheckInDialog_ViewBinding(final CheckInDialog target, View source) {
    this.target = target;

    View view;
    target.mRewardContainer = Utils.findRequiredViewAsType(source, R.id.check_in_reward_container, "field 'mRewardContainer'", CheckInRewardContainer.class);
    // One lookup serves both the mCheckIn field and the click handler, so the error text names
    // both.
    view = Utils.findRequiredView(source, R.id.check_in, "field 'mCheckIn' and method 'onClick'");
    target.mCheckIn = Utils.castView(view, R.id.check_in, "field 'mCheckIn'", Button.class);
    viewCheckIn = view;
    // The debouncing listener drops taps that arrive in quick succession, so a double tap cannot
    // start two check-ins.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.mCheckInDays = Utils.findRequiredViewAsType(source, R.id.check_in_days, "field 'mCheckInDays'", TextView.class);
    // The close button has no field; only its view is kept, for unbinding.
    view = Utils.findRequiredView(source, R.id.check_in_close, "method 'onClick'");
    viewCheckInClose = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    CheckInDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRewardContainer = null;
    target.mCheckIn = null;
    target.mCheckInDays = null;

    // Removing the listeners stops the retained views from calling back into the dialog after
    // unbind.
    viewCheckIn.setOnClickListener(null);
    viewCheckIn = null;
    viewCheckInClose.setOnClickListener(null);
    viewCheckInClose = null;
  }
}
