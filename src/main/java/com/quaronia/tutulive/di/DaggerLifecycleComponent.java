/*
 * Implements LifecycleComponent by building one view model per injection for the blacklist, talk
 * list, talk, room and home-my screens. The lifecycle comes from a DoubleCheck-wrapped module
 * provider, and the blacklist repository from a new module call each time. The session comes from
 * the application component given to the builder, so these screens share the application's
 * session. Both the module and the application component must be set before build.
 */
package com.quaronia.tutulive.di;

import android.arch.lifecycle.Lifecycle;

import com.quaronia.tutulive.activity.BlacklistActivity;
import com.quaronia.tutulive.activity.BlacklistActivityInjector;
import com.quaronia.tutulive.activity.RoomActivity;
import com.quaronia.tutulive.activity.RoomActivityInjector;
import com.quaronia.tutulive.fragment.HomeMyFragment;
import com.quaronia.tutulive.fragment.HomeMyViewModelInjector;
import com.quaronia.tutulive.fragment.TalkFragment;
import com.quaronia.tutulive.fragment.TalkListFragment;
import com.quaronia.tutulive.fragment.TalkListViewModelInjector;
import com.quaronia.tutulive.fragment.TalkViewModelInjector;
import com.quaronia.tutulive.viewmodel.BlacklistViewModel;
import com.quaronia.tutulive.viewmodel.BlacklistViewModelFactory;
import com.quaronia.tutulive.viewmodel.LetterChatViewModel;
import com.quaronia.tutulive.viewmodel.LetterChatViewModelFactory;
import com.quaronia.tutulive.viewmodel.LetterUsersViewModel;
import com.quaronia.tutulive.viewmodel.RoomViewModel;
import com.quaronia.tutulive.viewmodel.RoomViewModelFactory;

public final class DaggerLifecycleComponent implements LifecycleComponent {
  /**
   * Memoised through DoubleCheck; it always yields the lifecycle this component's module was built
   * with.
   */
  private javax.inject.Provider<Lifecycle> lifecycleProvider;

  /**
   * Kept so provideRepository can be called directly, giving each blacklist view model its own new
   * repository.
   */
  private LifecycleModule lifecycleModule;

  /**
   * Asked for the session on every injection; it returns its own memoised repository each time.
   */
  private ApplicationComponent appComponent;

  private DaggerLifecycleComponent(Builder builder) {
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  /**
   * Combines the memoised lifecycle with a fresh repository. A null repository from the module
   * raises NullPointerException with the quoted message.
   */
  private BlacklistViewModel createBlacklistViewModel() {
    return BlacklistViewModelFactory.createWith(
        this.lifecycleProvider.get(),
        dagger.internal.Preconditions.checkNotNull(
            lifecycleModule.provideRepository(),
            "Cannot return null from a non-@Nullable @Provides method"));
  }

  /**
   * Built by constructor rather than through a factory, from the lifecycle and the application's
   * shared session.
   */
  private LetterUsersViewModel createLetterUsersViewModel() {
    return new LetterUsersViewModel(
        this.lifecycleProvider.get(),
        dagger.internal.Preconditions.checkNotNull(
            appComponent.getSession(),
            "Cannot return null from a non-@Nullable component method"));
  }

  private LetterChatViewModel createLetterChatViewModel() {
    return LetterChatViewModelFactory.createWith(
        this.lifecycleProvider.get(),
        dagger.internal.Preconditions.checkNotNull(
            appComponent.getSession(),
            "Cannot return null from a non-@Nullable component method"));
  }

  /**
   * Takes only the session, so room view models are not given this component's lifecycle.
   */
  private RoomViewModel createRoomViewModel() {
    return RoomViewModelFactory.createWith(
        dagger.internal.Preconditions.checkNotNull(
            appComponent.getSession(),
            "Cannot return null from a non-@Nullable component method"));
  }

  private void initialize(Builder builder) {
    // Copied from the builder, whose build has already checked both values for null.
    this.lifecycleProvider =
        dagger.internal.DoubleCheck.provider(LifecycleModuleProvideLifecycleFactory.create(builder.lifecycleModule));
    this.lifecycleModule = builder.lifecycleModule;
    this.appComponent = builder.appComponent;
  }

  @Override
  public void injectBlacklistActivity(BlacklistActivity blacklistActivity) {
    injectBlacklistActivity2(blacklistActivity);
  }

  @Override
  public void injectTalkListFragment(TalkListFragment fragment) {
    injectTalkListFragment2(fragment);
  }

  @Override
  public void injectTalkFragment(TalkFragment fragment) {
    injectTalkFragment2(fragment);
  }

  @Override
  public void injectRoomActivity(RoomActivity roomActivity) {
    injectRoomActivity2(roomActivity);
  }

  @Override
  public void injectHomeMyFragment(HomeMyFragment fragment) {
    injectHomeMyFragment2(fragment);
  }

  private BlacklistActivity injectBlacklistActivity2(BlacklistActivity instance) {
    // Each injection builds a new view model, so injecting the same activity twice passes two
    // different instances.
    BlacklistActivityInjector.setViewModel(instance, createBlacklistViewModel());
    return instance;
  }

  private TalkListFragment injectTalkListFragment2(TalkListFragment instance) {
    TalkListViewModelInjector.setViewModel(instance, createLetterUsersViewModel());
    return instance;
  }

  private TalkFragment injectTalkFragment2(TalkFragment instance) {
    TalkViewModelInjector.setViewModel(instance, createLetterChatViewModel());
    return instance;
  }

  private RoomActivity injectRoomActivity2(RoomActivity instance) {
    RoomActivityInjector.setViewModel(instance, createRoomViewModel());
    return instance;
  }

  private HomeMyFragment injectHomeMyFragment2(HomeMyFragment instance) {
    // Built the same way as RoomActivity's view model, but as a separate instance.
    HomeMyViewModelInjector.setViewModel(instance, createRoomViewModel());
    return instance;
  }

  public static final class Builder {
    private LifecycleModule lifecycleModule;

    private ApplicationComponent appComponent;

    private Builder() {}

    /**
     * Both checks run before construction, so a component never exists with a missing module or
     * application component.
     */
    public LifecycleComponent build() {
      if (lifecycleModule == null) {
        throw new IllegalStateException(LifecycleModule.class.getCanonicalName() + " must be set");
      }
      if (appComponent == null) {
        throw new IllegalStateException(
            ApplicationComponent.class.getCanonicalName() + " must be set");
      }
      return new DaggerLifecycleComponent(this);
    }

    public Builder setLifecycleModule(LifecycleModule lifecycleModule) {
      this.lifecycleModule = dagger.internal.Preconditions.checkNotNull(lifecycleModule);
      return this;
    }

    /**
     * DeeliveApplication passes its cached component here, which is what makes the session shared
     * across lifecycles.
     */
    public Builder setAppComponent(ApplicationComponent appComponent) {
      this.appComponent = dagger.internal.Preconditions.checkNotNull(appComponent);
      return this;
    }
  }
}
