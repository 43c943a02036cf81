/*
 * Injection contract for the wallet, bankcard and withdraw-check fragments; each injection
 * receives a newly created view model.
 */
package com.quaronia.tutulive.di;

import com.quaronia.tutulive.fragment.BankcardFragment;
import com.quaronia.tutulive.fragment.WalletFragment;
import com.quaronia.tutulive.fragment.WithdrawCheckFragment;

public interface WithdrawFragmentComponent {
    void injectWithdrawCheckFragment(WithdrawCheckFragment withdrawCheckFragment);
    void injectWalletFragment(WalletFragment walletFragment);
    void injectBankcardFragment(BankcardFragment bankcardFragment);
}
