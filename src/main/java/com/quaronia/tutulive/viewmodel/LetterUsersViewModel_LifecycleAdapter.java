/*
 * Forwards ON_DESTROY from a lifecycle to LetterUsersViewModel.destroy; onAny dispatches and all
 * other events return without doing anything.
 */
package com.quaronia.tutulive.viewmodel;

import android.arch.lifecycle.GeneratedAdapter;
import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.MethodCallsLogger;

public class LetterUsersViewModel_LifecycleAdapter implements GeneratedAdapter {
  final LetterUsersViewModel viewModel;

  LetterUsersViewModel_LifecycleAdapter(LetterUsersViewModel viewModel) {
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
      // Without a logger destroy always runs; with one, it runs only when approveCall for destroy
      // returns true.
      if (!hasLogger || logger.approveCall("destroy", 1)) {
        viewModel.destroy();
      }
      return;
    }
  }
}
