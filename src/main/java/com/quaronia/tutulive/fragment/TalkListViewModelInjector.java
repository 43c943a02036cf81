/*
 * Assigns the given LetterUsersViewModel straight to the TalkListFragment's viewModel field, with
 * no checks.
 */
package com.quaronia.tutulive.fragment;

import com.quaronia.tutulive.viewmodel.LetterUsersViewModel;

public final class TalkListViewModelInjector {

    public static void setViewModel(TalkListFragment object, LetterUsersViewModel viewModel) {
        object.viewModel = viewModel;
    }
}
