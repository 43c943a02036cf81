/*
 * Assigns the given LotteryViewModel straight to the LotteryDetailFragment's viewModel field, with
 * no checks.
 */
package com.quaronia.tutulive.fragment;

import com.quaronia.tutulive.viewmodel.LotteryViewModel;

public final class LotteryDetailViewModelInjector {

    public static void setViewModel(LotteryDetailFragment object, LotteryViewModel viewModel) {
        object.viewModel = viewModel;
    }
}
