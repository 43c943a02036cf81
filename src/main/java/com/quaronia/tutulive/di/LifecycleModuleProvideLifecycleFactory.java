package com.quaronia.tutulive.di;

import android.arch.lifecycle.Lifecycle;

/**
 * Every call to get() returns the lifecycle stored in the module, so all view models built by one
 * component share the same lifecycle.
 */
public final class LifecycleModuleProvideLifecycleFactory implements dagger.internal.Factory<Lifecycle> {
  private final LifecycleModule module;

  public LifecycleModuleProvideLifecycleFactory(LifecycleModule module) {
    this.module = module;
  }

  @Override
  public Lifecycle get() {
    return provideLifecycle();
  }

  public Lifecycle provideLifecycle() {
    return dagger.internal.Preconditions.checkNotNull(module.getLifecycle(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static dagger.internal.Factory<Lifecycle> create(LifecycleModule module) {
    return new LifecycleModuleProvideLifecycleFactory(module);
  }
}
