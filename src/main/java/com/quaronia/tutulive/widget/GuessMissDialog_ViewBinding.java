/*
 * Generated ButterKnife binder that connects GuessMissDialog's close and watch buttons to
 * continueWatch through debouncing click listeners. It keeps both views so unbind can detach them.
 */
package com.quaronia.tutulive.widget;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.quaronia.tutulive.R;

public class GuessMissDialog_ViewBinding implements Unbinder {
  private GuessMissDialog target;

  private View closeView;

  private View watchView;

  public GuessMissDialog_ViewBinding(final GuessMissDialog target, View source) {
    this.target = target;

    View view;
    // Each lookup throws if the dialog layout lacks the id, so both buttons must exist in the
    // dialog layout.
    view = Utils.findRequiredView(source, R.id.guess_miss_close, "method 'continueWatch'");
    closeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.continueWatch();
      }
    });
    view = Utils.findRequiredView(source, R.id.guess_miss_watch, "method 'continueWatch'");
    watchView = view;
    // Both buttons call the same method, so either one dismisses the dialog.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.continueWatch();
      }
    });
  }

  @Override
  public void unbind() {
    // Unbinding twice throws, because the target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    closeView.setOnClickListener(null);
    closeView = null;
    watchView.setOnClickListener(null);
    watchView = null;
  }
}
