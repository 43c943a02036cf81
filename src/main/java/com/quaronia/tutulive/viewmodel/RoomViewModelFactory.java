/*
 * Builds RoomViewModel instances. get and createViewModel take a LetterUserRepository from the
 * provider on each call, while createWith takes one directly.
 */
package com.quaronia.tutulive.viewmodel;

import com.quaronia.tutulive.letter.LetterUserRepository;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class RoomViewModelFactory implements Factory<RoomViewModel> {

  private Provider<LetterUserRepository> chatProvider;

  @Override public RoomViewModel get() {
    return createViewModel();
  }

  public RoomViewModel createViewModel() {
    return new RoomViewModel(chatProvider.get());
  }


  public static RoomViewModel createWith(LetterUserRepository chat) {
    return new RoomViewModel(chat);
  }
}
