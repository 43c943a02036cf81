/*
 * Assigns the given WithdrawViewModel straight to the BankcardFragment's viewModel field, with no
 * checks.
 */
package com.quaronia.tutulive.fragment;

import com.quaronia.tutulive.viewmodel.WithdrawViewModel;

public final class BankcardViewModelInjector {

    public static void setViewModel(BankcardFragment object, WithdrawViewModel viewModel) {
        object.viewModel = viewModel;
    }
}
