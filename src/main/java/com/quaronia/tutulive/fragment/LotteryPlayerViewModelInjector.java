/*
 * Assigns the given LotteryViewModel straight to the LotteryPlayerFragment's viewModel field, with
 * no checks.
 */
package com.quaronia.tutulive.fragment;

import com.quaronia.tutulive.viewmodel.LotteryViewModel;

public final class LotteryPlayerViewModelInjector {

    public static void setViewModel(LotteryPlayerFragment object, LotteryViewModel viewModel) {
        object.viewModel = viewModel;
    }
}
