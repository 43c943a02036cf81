package com.quaronia.tutulive.letter;

import android.arch.lifecycle.k;

// Tells its listener when it turns active or inactive.
public class CallbackLiveData<T> extends k<T> {
    public interface ActiveListener {
        void onActiveChanged(boolean active);
    }

    private ActiveListener listener;

    public CallbackLiveData(ActiveListener listener) {
        this.listener = listener;
    }

    @Override
    protected void c() {
        if (e()) {
            listener.onActiveChanged(true);
        }
    }

    @Override
    protected void d() {
        // Base behaviour runs before the listener hears false.
        super.d();
        listener.onActiveChanged(false);
    }
}
