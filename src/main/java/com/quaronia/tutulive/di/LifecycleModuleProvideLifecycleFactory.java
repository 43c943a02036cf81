package com.quaronia.tutulive.di;

import android.arch.lifecycle.Lifecycle;

/**
 * Every call to b() returns the lifecycle stored in the module, so all view models built by one
 * component share the same lifecycle.
 */
public final class LifecycleModuleProvideLifecycleFactory implements a.a.b<Lifecycle> {
  private final LifecycleModule module;

  public LifecycleModuleProvideLifecycleFactory(LifecycleModule module) {
    this.module = module;
  }

  @Override
  public Lifecycle b() {
    return provideLifecycle();
  }

  public Lifecycle provideLifecycle() {
    return a.a.c.a(module.getLifecycle(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static a.a.b<Lifecycle> create(LifecycleModule module) {
    return new LifecycleModuleProvideLifecycleFactory(module);
  }
}
