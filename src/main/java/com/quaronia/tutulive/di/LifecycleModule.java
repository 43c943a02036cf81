/*
 * Supplies the lifecycle fixed at construction, and a new BlacklistRepository on every
 * provideRepository call.
 */
package com.quaronia.tutulive.di;

import android.arch.lifecycle.Lifecycle;

import com.quaronia.tutulive.letter.BlacklistRepository;

public class LifecycleModule {
    Lifecycle lifecycle;

    public LifecycleModule(Lifecycle lifecycle){
        this.lifecycle = lifecycle;
    }

    public Lifecycle getLifecycle(){
        return lifecycle;
    }

    public BlacklistRepository provideRepository(){
        return new BlacklistRepository();
    }
}
