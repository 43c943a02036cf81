/*
 * Sets RoomActivity's view model field directly, with no check or other work.
 */
package com.quaronia.tutulive.activity;

import com.quaronia.tutulive.viewmodel.RoomViewModel;

public final class RoomActivityInjector {

    public static void setViewModel(RoomActivity object, RoomViewModel viewModel) {
        object.viewModel = viewModel;
    }
}
