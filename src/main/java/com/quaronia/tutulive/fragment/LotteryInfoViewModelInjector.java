/*
 * Assigns the given LotteryViewModel straight to the LotteryInfoFragment's viewModel field, with
 * no checks.
 */
package com.quaronia.tutulive.fragment;

import com.quaronia.tutulive.viewmodel.LotteryViewModel;

public final class LotteryInfoViewModelInjector {

    public static void setViewModel(LotteryInfoFragment object, LotteryViewModel viewModel) {
        object.viewModel = viewModel;
    }
}
