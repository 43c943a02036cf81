package com.quaronia.tutulive.di;

import com.quaronia.tutulive.viewmodel.LotteryViewModel;

/**
 * Each call to b() goes back to the module, which reads the activity's ViewModelProvider, so
 * repeated calls for one activity return the same LotteryViewModel.
 */
public final class LotteryModuleProvideLotteryViewModelFactory implements a.a.b<LotteryViewModel> {
  private final FragmentActivityModule module;

  public LotteryModuleProvideLotteryViewModelFactory(FragmentActivityModule module) {
    this.module = module;
  }

  @Override
  public LotteryViewModel b() {
    return provideLotteryViewModel();
  }

  public LotteryViewModel provideLotteryViewModel() {
    return a.a.c.a(module.provideLotteryViewModel(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static a.a.b<LotteryViewModel> create(FragmentActivityModule module) {
    return new LotteryModuleProvideLotteryViewModelFactory(module);
  }
}
