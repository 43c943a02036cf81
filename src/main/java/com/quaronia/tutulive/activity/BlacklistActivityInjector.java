package com.quaronia.tutulive.activity;

import com.quaronia.tutulive.viewmodel.BlacklistViewModel;

public final class BlacklistActivityInjector {

    /**
     * Assigns the field directly; passing null leaves the activity without one.
     */
    public static void setViewModel(BlacklistActivity object, BlacklistViewModel viewModel) {
        object.viewModel = viewModel;
    }
}
