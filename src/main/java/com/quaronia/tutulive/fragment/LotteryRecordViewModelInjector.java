/*
 * Assigns the given LotteryViewModel straight to the LotteryRecordFragment's viewModel field, with
 * no checks.
 */
package com.quaronia.tutulive.fragment;

import com.quaronia.tutulive.viewmodel.LotteryViewModel;

public final class LotteryRecordViewModelInjector {

    public static void setViewModel(LotteryRecordFragment object, LotteryViewModel viewModel) {
        object.viewModel = viewModel;
    }
}
