/*
 * Contract implemented by DaggerApplicationComponent: it hands out the shared session repository
 * and new withdraw components, and fills the session into MainActivity and SocketManager.
 */
package com.quaronia.tutulive.di;

import com.quaronia.tutulive.activity.MainActivity;
import com.quaronia.tutulive.letter.LetterUserRepository;
import com.quaronia.tutulive.util.SocketManager;

public interface ApplicationComponent {
    LetterUserRepository getSession();
    WithdrawFragmentComponent getWithdrawComponent();

    void injectMainActivity(MainActivity mainActivity);

    void injectTarget(SocketManager target);
}
