/*
 * Implements LotteryFragmentComponent for ten lottery fragments. Each fragment receives a
 * LotteryViewModel through its own injector helper. The model is read from the activity's
 * ViewModelProvider through FragmentActivityModule, and DoubleCheck memoises that first result, so
 * every fragment injected by one component gets the same instance. Unlike the other components
 * here, it takes no application component or session repository; the builder needs only the
 * activity module.
 */
package com.quaronia.tutulive.di;

import com.quaronia.tutulive.fragment.LotteryBulletinFragment;
import com.quaronia.tutulive.fragment.LotteryBulletinViewModelInjector;
import com.quaronia.tutulive.fragment.LotteryDetailFragment;
import com.quaronia.tutulive.fragment.LotteryDetailViewModelInjector;
import com.quaronia.tutulive.fragment.LotteryFragment;
import com.quaronia.tutulive.fragment.LotteryHostRankFragment;
import com.quaronia.tutulive.fragment.LotteryHostRankViewModelInjector;
import com.quaronia.tutulive.fragment.LotteryInfoFragment;
import com.quaronia.tutulive.fragment.LotteryInfoViewModelInjector;
import com.quaronia.tutulive.fragment.LotteryListFragment;
import com.quaronia.tutulive.fragment.LotteryListViewModelInjector;
import com.quaronia.tutulive.fragment.LotteryMsgFragment;
import com.quaronia.tutulive.fragment.LotteryMsgViewModelInjector;
import com.quaronia.tutulive.fragment.LotteryPlayerFragment;
import com.quaronia.tutulive.fragment.LotteryPlayerViewModelInjector;
import com.quaronia.tutulive.fragment.LotteryPreFragment;
import com.quaronia.tutulive.fragment.LotteryPreViewModelInjector;
import com.quaronia.tutulive.fragment.LotteryRecordFragment;
import com.quaronia.tutulive.fragment.LotteryRecordViewModelInjector;
import com.quaronia.tutulive.fragment.LotteryViewModelInjector;
import com.quaronia.tutulive.viewmodel.LotteryViewModel;

public final class DaggerLotteryFragmentComponent implements LotteryFragmentComponent {
  /**
   * The first get() asks the module; later calls return the cached instance without going back to
   * the module.
   */
  private javax.inject.Provider<LotteryViewModel> lotteryViewModelProvider;

  /**
   * Private, so instances come only from Builder.build, after its null check.
   */
  private DaggerLotteryFragmentComponent(Builder builder) {
    initialize(builder);
  }

  /**
   * DeeliveApplication.getLotteryComponent uses a new builder on each request.
   */
  public static Builder builder() {
    return new Builder();
  }

  private void initialize(final Builder builder) {
    // build has already rejected a null module before this read.
    this.lotteryViewModelProvider =
        dagger.internal.DoubleCheck.provider(LotteryModuleProvideLotteryViewModelFactory.create(builder.lotteryModule));
  }

  /**
   * All ten inject methods forward to private helpers that differ only in fragment type and
   * injector class.
   */
  @Override
  public void injectLotteryRecordFragment(LotteryRecordFragment fragment) {
    injectLotteryRecordFragment2(fragment);
  }

  @Override
  public void injectLotteryListFragment(LotteryListFragment fragment) {
    injectLotteryListFragment2(fragment);
  }

  @Override
  public void injectLotteryDetailFragment(LotteryDetailFragment fragment) {
    injectLotteryDetailFragment2(fragment);
  }

  @Override
  public void injectLotteryPlayerFragment(LotteryPlayerFragment fragment) {
    injectLotteryPlayerFragment2(fragment);
  }

  @Override
  public void injectLotteryFragment(LotteryFragment fragment) {
    injectLotteryFragment2(fragment);
  }

  @Override
  public void injectLotteryInfoFragment(LotteryInfoFragment fragment) {
    injectLotteryInfoFragment2(fragment);
  }

  @Override
  public void injectLotteryPreFragment(LotteryPreFragment fragment) {
    injectLotteryPreFragment2(fragment);
  }

  @Override
  public void injectLotteryHostRankFragment(LotteryHostRankFragment fragment) {
    injectLotteryHostRankFragment2(fragment);
  }

  @Override
  public void injectLotteryBulletinFragment(LotteryBulletinFragment fragment) {
    injectLotteryBulletinFragment2(fragment);
  }

  @Override
  public void injectLotteryMsgFragment(LotteryMsgFragment fragment) {
    injectLotteryMsgFragment2(fragment);
  }

  private LotteryRecordFragment injectLotteryRecordFragment2(LotteryRecordFragment instance) {
    // Shares the memoised view model with every other fragment injected by this component, so
    // state changed through one lottery fragment is seen by the others.
    LotteryRecordViewModelInjector.setViewModel(instance, lotteryViewModelProvider.get());
    return instance;
  }

  private LotteryListFragment injectLotteryListFragment2(LotteryListFragment instance) {
    LotteryListViewModelInjector.setViewModel(instance, lotteryViewModelProvider.get());
    return instance;
  }

  private LotteryDetailFragment injectLotteryDetailFragment2(LotteryDetailFragment instance) {
    LotteryDetailViewModelInjector.setViewModel(instance, lotteryViewModelProvider.get());
    return instance;
  }

  private LotteryPlayerFragment injectLotteryPlayerFragment2(LotteryPlayerFragment instance) {
    LotteryPlayerViewModelInjector.setViewModel(instance, lotteryViewModelProvider.get());
    return instance;
  }

  private LotteryFragment injectLotteryFragment2(LotteryFragment instance) {
    // Same instance as the record, list and detail fragments receive from this component.
    LotteryViewModelInjector.setViewModel(instance, lotteryViewModelProvider.get());
    return instance;
  }

  private LotteryInfoFragment injectLotteryInfoFragment2(LotteryInfoFragment instance) {
    LotteryInfoViewModelInjector.setViewModel(instance, lotteryViewModelProvider.get());
    return instance;
  }

  private LotteryPreFragment injectLotteryPreFragment2(LotteryPreFragment instance) {
    LotteryPreViewModelInjector.setViewModel(instance, lotteryViewModelProvider.get());
    return instance;
  }

  private LotteryHostRankFragment injectLotteryHostRankFragment2(LotteryHostRankFragment instance) {
    LotteryHostRankViewModelInjector.setViewModel(instance, lotteryViewModelProvider.get());
    return instance;
  }

  private LotteryBulletinFragment injectLotteryBulletinFragment2(LotteryBulletinFragment instance) {
    LotteryBulletinViewModelInjector.setViewModel(instance, lotteryViewModelProvider.get());
    return instance;
  }

  private LotteryMsgFragment injectLotteryMsgFragment2(LotteryMsgFragment instance) {
    LotteryMsgViewModelInjector.setViewModel(instance, lotteryViewModelProvider.get());
    return instance;
  }

  public static final class Builder {
    private FragmentActivityModule lotteryModule;

    private Builder() {}

    public LotteryFragmentComponent build() {
      // Throws IllegalStateException when no module was set. Without this, the factory would wrap
      // null and fail only at the first injection.
      if (lotteryModule == null) {
        throw new IllegalStateException(
            FragmentActivityModule.class.getCanonicalName() + " must be set");
      }
      return new DaggerLotteryFragmentComponent(this);
    }

    public Builder setLotteryModule(FragmentActivityModule lotteryModule) {
      // checkNotNull rejects null here with NullPointerException, before build is reached.
      this.lotteryModule = dagger.internal.Preconditions.checkNotNull(lotteryModule);
      return this;
    }
  }
}
