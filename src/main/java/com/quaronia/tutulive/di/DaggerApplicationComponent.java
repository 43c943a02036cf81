/*
 * Implements ApplicationComponent around a DoubleCheck-wrapped session provider. Every session
 * request to one component therefore gets the same LetterUserRepository, and the MainActivity and
 * SocketManager injections receive that same object through their setter helpers. Withdraw
 * components are inner instances that give each wallet, bankcard and withdraw-check fragment a new
 * view model. The builder must receive an AppModule before build.
 */
package com.quaronia.tutulive.di;

import com.quaronia.tutulive.activity.MainActivity;
import com.quaronia.tutulive.activity.MainActivityInjector;
import com.quaronia.tutulive.fragment.BankcardFragment;
import com.quaronia.tutulive.fragment.BankcardViewModelInjector;
import com.quaronia.tutulive.fragment.WalletFragment;
import com.quaronia.tutulive.fragment.WalletViewModelInjector;
import com.quaronia.tutulive.fragment.WithdrawCheckFragment;
import com.quaronia.tutulive.fragment.WithdrawCheckViewModelInjector;
import com.quaronia.tutulive.letter.LetterUserRepository;
import com.quaronia.tutulive.util.SocketManager;
import com.quaronia.tutulive.util.SocketManagerFieldSetter;
import com.quaronia.tutulive.viewmodel.WalletViewModel;
import com.quaronia.tutulive.viewmodel.WithdrawViewModel;

public final class DaggerApplicationComponent implements ApplicationComponent {
  /**
   * The first get() calls AppModule.provideSession; later calls return that same repository.
   */
  private javax.inject.Provider<LetterUserRepository> sessionProvider;

  private DaggerApplicationComponent(Builder builder) {
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  private void initialize(Builder builder) {
    // Sharing across the process comes from DeeliveApplication caching this component, not from
    // the provider alone.
    this.sessionProvider =
        dagger.internal.DoubleCheck.provider(AppModuleProvideSessionFactory.create(builder.appModule));
  }

  @Override
  public void injectMainActivity(MainActivity mainActivity) {
    injectMainActivity2(mainActivity);
  }

  @Override
  public void injectTarget(SocketManager target) {
    injectTarget2(target);
  }

  @Override
  public LetterUserRepository getSession() {
    return sessionProvider.get();
  }

  @Override
  public WithdrawFragmentComponent getWithdrawComponent() {
    // A new inner instance per call. It holds no state, so keeping or dropping it has no effect on
    // other callers.
    return new WithdrawFragmentComponentImpl();
  }

  private MainActivity injectMainActivity2(MainActivity instance) {
    // Same instance that getSession returns.
    MainActivityInjector.setSession(instance, sessionProvider.get());
    return instance;
  }

  private SocketManager injectTarget2(SocketManager target) {
    SocketManagerFieldSetter.setFieldValue(target, sessionProvider.get());
    return target;
  }

  public static final class Builder {
    private AppModule appModule;

    private Builder() {}

    public ApplicationComponent build() {
      // Fails here with IllegalStateException instead of failing later, when the session is first
      // requested through a null module.
      if (appModule == null) {
        throw new IllegalStateException(AppModule.class.getCanonicalName() + " must be set");
      }
      return new DaggerApplicationComponent(this);
    }

    public Builder setAppModule(AppModule appModule) {
      // checkNotNull rejects a null module at set time with NullPointerException.
      this.appModule = dagger.internal.Preconditions.checkNotNull(appModule);
      return this;
    }
  }

  /**
   * Non-static, so it belongs to one enclosing component, although none of its injections use the
   * session provider.
   */
  private final class WithdrawFragmentComponentImpl implements WithdrawFragmentComponent {
    @Override
    public void injectWithdrawCheckFragment(WithdrawCheckFragment fragment) {
      injectWithdrawCheckFragment2(fragment);
    }

    @Override
    public void injectWalletFragment(WalletFragment fragment) {
      injectWalletFragment2(fragment);
    }

    @Override
    public void injectBankcardFragment(BankcardFragment fragment) {
      injectBankcardFragment2(fragment);
    }

    private WithdrawCheckFragment injectWithdrawCheckFragment2(WithdrawCheckFragment instance) {
      // Each injection creates a new view model, so two fragments never share one.
      // WithdrawCheckFragment and BankcardFragment get WithdrawViewModel, and WalletFragment gets
      // WalletViewModel.
      WithdrawCheckViewModelInjector.setViewModel(instance, new WithdrawViewModel());
      return instance;
    }

    private WalletFragment injectWalletFragment2(WalletFragment instance) {
      WalletViewModelInjector.setViewModel(instance, new WalletViewModel());
      return instance;
    }

    private BankcardFragment injectBankcardFragment2(BankcardFragment instance) {
      BankcardViewModelInjector.setViewModel(instance, new WithdrawViewModel());
      return instance;
    }
  }
}
