/*
 * Assigns the given LotteryViewModel straight to the LotteryFragment's viewModel field, with no
 * checks.
 */
package com.quaronia.tutulive.fragment;

import com.quaronia.tutulive.viewmodel.LotteryViewModel;

public final class LotteryViewModelInjector {

    public static void setViewModel(LotteryFragment object, LotteryViewModel viewModel) {
        object.viewModel = viewModel;
    }
}
