package com.quaronia.tutulive.viewmodel;

import android.arch.lifecycle.MediatorLiveData;
import android.arch.lifecycle.Observer;

/**
 * Passes each value, cast to Boolean, to the target's setValue. Other types throw ClassCastException.
 */
final class BooleanForwarder implements Observer {
  private final MediatorLiveData target;

  private BooleanForwarder(MediatorLiveData target) {
    this.target = target;
  }

  static Observer wrap(MediatorLiveData target) {
    return new BooleanForwarder(target);
  }

  @Override public void onChanged(Object o) {
    target.setValue((Boolean) o);
  }
}
