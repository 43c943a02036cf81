/*
 * Assigns the given WithdrawViewModel straight to the WithdrawCheckFragment's viewModel field,
 * with no checks.
 */
package com.quaronia.tutulive.fragment;

import com.quaronia.tutulive.viewmodel.WithdrawViewModel;

public final class WithdrawCheckViewModelInjector {

    public static void setViewModel(WithdrawCheckFragment object, WithdrawViewModel viewModel) {
        object.viewModel = viewModel;
    }
}
