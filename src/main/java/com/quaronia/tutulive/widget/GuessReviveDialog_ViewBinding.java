/*
 * Generated ButterKnife binder that sends clicks on GuessReviveDialog's continue button to
 * continueAnswer through a debouncing listener. unbind detaches that listener.
 */
package com.quaronia.tutulive.widget;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.quaronia.tutulive.R;

public class GuessReviveDialog_ViewBinding implements Unbinder {
  private GuessReviveDialog target;

  private View continueView;

  public GuessReviveDialog_ViewBinding(final GuessReviveDialog target, View source) {
    this.target = target;

    View view;
    // The lookup throws if the layout has no continue button with this id.
    view = Utils.findRequiredView(source, R.id.guess_continue, "method 'continueAnswer'");
    continueView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.continueAnswer();
      }
    });
  }

  @Override
  public void unbind() {
    // Unbinding twice throws, because the first call sets the target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    continueView.setOnClickListener(null);
    continueView = null;
  }
}
