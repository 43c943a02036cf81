/*
 * A MutableLiveData that forwards its lifecycle active state to a listener given at construction.
 */
package com.quaronia.tutulive.letter;

import android.arch.lifecycle.MutableLiveData;

// Tells its listener when it turns active or inactive.
public class CallbackLiveData<T> extends MutableLiveData<T> {
    public interface ActiveListener {
        void onActiveChanged(boolean active);
    }

    private ActiveListener listener;

    public CallbackLiveData(ActiveListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onActive() {
        // True is reported only while an observer is registered. The listener is called without a
        // null check, so it must not be null.
        if (hasObservers()) {
            listener.onActiveChanged(true);
        }
    }

    @Override
    protected void onInactive() {
        super.onInactive();
        listener.onActiveChanged(false);
    }
}
