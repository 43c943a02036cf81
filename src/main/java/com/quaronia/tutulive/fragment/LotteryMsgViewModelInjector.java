/*
 * Assigns the given LotteryViewModel straight to the LotteryMsgFragment's viewModel field, with no
 * checks.
 */
package com.quaronia.tutulive.fragment;

import com.quaronia.tutulive.viewmodel.LotteryViewModel;

public final class LotteryMsgViewModelInjector {

    public static void setViewModel(LotteryMsgFragment object, LotteryViewModel viewModel) {
        object.viewModel = viewModel;
    }
}
