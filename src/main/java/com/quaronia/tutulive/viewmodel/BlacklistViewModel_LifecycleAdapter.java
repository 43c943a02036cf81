/*
 * Routes lifecycle events to BlacklistViewModel: only ON_DESTROY is handled, by calling destroy,
 * and dispatches flagged onAny or carrying any other event are ignored.
 */
package com.quaronia.tutulive.viewmodel;

import android.arch.lifecycle.GeneratedAdapter;
import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.MethodCallsLogger;

public class BlacklistViewModel_LifecycleAdapter implements GeneratedAdapter {
  final BlacklistViewModel viewModel;

  BlacklistViewModel_LifecycleAdapter(BlacklistViewModel viewModel) {
    this.viewModel = viewModel;
  }

  @Override
  public void callMethods(LifecycleOwner owner, Lifecycle.Event event,
      boolean onAny, MethodCallsLogger logger) {
    boolean hasLogger = logger != null;
    if (onAny) {
      return;
    }
    if (event == Lifecycle.Event.ON_DESTROY) {
      // With no logger destroy always runs; with one, it runs only when approveCall for destroy
      // returns true.
      if (!hasLogger || logger.approveCall("destroy", 1)) {
        viewModel.destroy();
      }
      return;
    }
  }
}
