/*
 * Binds CheckInSuccessDialog's image and text views, routes both the confirm and close buttons to
 * its no-argument onClick through debouncing listeners, and loads the diamond label from
 * resources. Unbind clears the view fields and detaches both listeners, so the retained buttons no
 * longer reach the dialog.
 */
package com.quaronia.tutulive.widget;

import android.content.res.Resources;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.quaronia.tutulive.R;

public class CheckInSuccessDialog_ViewBinding implements Unbinder {
  private CheckInSuccessDialog target;

  private View viewSuccessSure;

  private View viewSuccessClose;

  public CheckInSuccessDialog_ViewBinding(final CheckInSuccessDialog target, View source) {
    this.target = target;

    View view;
    target.mSuccessReward = Utils.findRequiredViewAsType(source, R.id.success_reward, "field 'mSuccessReward'", ImageView.class);
    target.mSuccessRewardValue = Utils.findRequiredViewAsType(source, R.id.success_reward_value, "field 'mSuccessRewardValue'", TextView.class);
    // The click view is ignored because onClick takes no arguments; either button simply
    // dismisses.
    view = Utils.findRequiredView(source, R.id.success_sure, "method 'onClick'");
    viewSuccessSure = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick();
      }
    });
    // The debouncing listener keeps a rapid double tap from calling dismiss twice through this
    // button.
    view = Utils.findRequiredView(source, R.id.success_close, "method 'onClick'");
    viewSuccessClose = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick();
      }
    });

    // The label is resolved with the source view's context, so it follows that context's resource
    // configuration at bind time.
    Resources res = source.getContext().getResources();
    target.DIAMOND = res.getString(R.string.diamond);
  }

  @Override
  public void unbind() {
    CheckInSuccessDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // DIAMOND is not reset, since it holds a string rather than a view; only view references and
    // listeners are released.
    target.mSuccessReward = null;
    target.mSuccessRewardValue = null;

    viewSuccessSure.setOnClickListener(null);
    viewSuccessSure = null;
    viewSuccessClose.setOnClickListener(null);
    viewSuccessClose = null;
  }
}
