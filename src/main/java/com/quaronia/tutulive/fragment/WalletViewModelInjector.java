/*
 * Assigns the given WalletViewModel straight to the WalletFragment's viewModel field, with no
 * checks.
 */
package com.quaronia.tutulive.fragment;

import com.quaronia.tutulive.viewmodel.WalletViewModel;

public final class WalletViewModelInjector {

    public static void setViewModel(WalletFragment object, WalletViewModel viewModel) {
        object.viewModel = viewModel;
    }
}
