package com.quaronia.tutulive.di;

import com.quaronia.tutulive.viewmodel.LotteryViewModel;

/**
 * Each call to get() goes back to the module, which reads the activity's ViewModelProvider, so
 * repeated calls for one activity return the same LotteryViewModel.
 */
public final class LotteryModuleProvideLotteryViewModelFactory implements dagger.internal.Factory<LotteryViewModel> {
  private final FragmentActivityModule module;

  public LotteryModuleProvideLotteryViewModelFactory(FragmentActivityModule module) {
    this.module = module;
  }

  @Override
  public LotteryViewModel get() {
    return provideLotteryViewModel();
  }

  public LotteryViewModel provideLotteryViewModel() {
    return dagger.internal.Preconditions.checkNotNull(module.provideLotteryViewModel(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static dagger.internal.Factory<LotteryViewModel> create(FragmentActivityModule module) {
    return new LotteryModuleProvideLotteryViewModelFactory(module);
  }
}
