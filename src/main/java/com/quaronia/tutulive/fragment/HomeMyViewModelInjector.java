/*
 * Assigns the given RoomViewModel straight to the HomeMyFragment's viewModel field, unchecked.
 */
package com.quaronia.tutulive.fragment;

import com.quaronia.tutulive.viewmodel.RoomViewModel;

public final class HomeMyViewModelInjector {

    public static void setViewModel(HomeMyFragment object, RoomViewModel viewModel) {
        object.viewModel = viewModel;
    }
}
