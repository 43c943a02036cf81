/*
 * Builds BlacklistViewModel instances for the dependency-injection graph. get delegates to
 * createViewModel, which takes one Lifecycle and one BlacklistRepository from the two providers on
 * each call.
 */
package com.quaronia.tutulive.viewmodel;

import android.arch.lifecycle.Lifecycle;

import com.quaronia.tutulive.letter.BlacklistRepository;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class BlacklistViewModelFactory implements Factory<BlacklistViewModel> {

  private Provider<Lifecycle> lifecycleProvider;

  private Provider<BlacklistRepository> dependencyProvider;

  @Override
  public BlacklistViewModel get() {
    return createViewModel();
  }

  public BlacklistViewModel createViewModel() {
    return new BlacklistViewModel(lifecycleProvider.get(), dependencyProvider.get());
  }


  /**
   * Skips the providers so a caller can supply both constructor arguments directly.
   */
  public static BlacklistViewModel createWith(Lifecycle lifecycle, BlacklistRepository dependency) {
    return new BlacklistViewModel(lifecycle, dependency);
  }
}
