/*
 * Generated ButterKnife binder for GuessOutDialog. It connects the close button to onClose and the
 * share button to onShare through debouncing listeners, and it keeps both views so unbind can
 * remove them.
 */
package com.quaronia.tutulive.widget;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.quaronia.tutulive.R;

public class GuessOutDialog_ViewBinding implements Unbinder {
  private GuessOutDialog target;

  private View closeView;

  private View shareView;

  public GuessOutDialog_ViewBinding(final GuessOutDialog target, View source) {
    this.target = target;

    View view;
    // Throws if the layout has no close button, so the dialog layout must define both ids.
    view = Utils.findRequiredView(source, R.id.guess_out_close, "method 'onClose'");
    closeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClose();
      }
    });
    view = Utils.findRequiredView(source, R.id.guess_out_share, "method 'onShare'");
    shareView = view;
    // Debouncing stops a fast double tap from calling onShare twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onShare();
      }
    });
  }

  @Override
  public void unbind() {
    // A second unbind throws, since the first call has already cleared the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    closeView.setOnClickListener(null);
    closeView = null;
    shareView.setOnClickListener(null);
    shareView = null;
  }
}
