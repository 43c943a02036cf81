/*
 * Passes lifecycle events to LetterChatViewModel, invoking destroy on ON_DESTROY and ignoring
 * onAny dispatches and every other event.
 */
package com.quaronia.tutulive.viewmodel;

import android.arch.lifecycle.GeneratedAdapter;
import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.MethodCallsLogger;

public class LetterChatViewModel_LifecycleAdapter implements GeneratedAdapter {
  final LetterChatViewModel viewModel;

  LetterChatViewModel_LifecycleAdapter(LetterChatViewModel viewModel) {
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
      // destroy runs unconditionally when no logger is given, otherwise only when approveCall for
      // the name destroy returns true.
      if (!hasLogger || logger.approveCall("destroy", 1)) {
        viewModel.destroy();
      }
      return;
    }
  }
}
