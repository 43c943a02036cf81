package com.quaronia.tutulive.viewmodel;

import android.arch.lifecycle.MediatorLiveData;
import android.arch.lifecycle.Observer;

import com.quaronia.tutulive.entity.DataResource;

/**
 * Passes each value, cast to DataResource, to the target's setValue. Other types throw
 * ClassCastException.
 */
final class DataResourceForwarder implements Observer {
  private final MediatorLiveData target;

  private DataResourceForwarder(MediatorLiveData target) {
    this.target = target;
  }

  static Observer wrap(MediatorLiveData target) {
    return new DataResourceForwarder(target);
  }

  @Override public void onChanged(Object o) {
    target.setValue((DataResource) o);
  }
}
