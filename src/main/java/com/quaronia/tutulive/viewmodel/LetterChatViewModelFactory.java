/*
 * Builds LetterChatViewModel instances for the dependency-injection graph. get delegates to
 * createViewModel, which takes a Lifecycle and a LetterUserRepository from the providers on each
 * call.
 */
package com.quaronia.tutulive.viewmodel;

import android.arch.lifecycle.Lifecycle;

import com.quaronia.tutulive.letter.LetterUserRepository;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class LetterChatViewModelFactory implements Factory<LetterChatViewModel> {
  private Provider<Lifecycle> lifecycleProvider;

  private Provider<LetterUserRepository> chatProvider;

  @Override
  public LetterChatViewModel get() {
    return createViewModel();
  }

  public LetterChatViewModel createViewModel() {
    return new LetterChatViewModel(lifecycleProvider.get(), chatProvider.get());
  }


  /**
   * Builds the view model from arguments passed in directly, without touching either provider.
   */
  public static LetterChatViewModel createWith(Lifecycle lifecycle, LetterUserRepository chat) {
    return new LetterChatViewModel(lifecycle, chat);
  }
}
