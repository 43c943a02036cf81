/*
 * Assigns the given LetterChatViewModel straight to the TalkFragment's viewModel field, with no
 * checks.
 */
package com.quaronia.tutulive.fragment;

import com.quaronia.tutulive.viewmodel.LetterChatViewModel;

public final class TalkViewModelInjector {

    public static void setViewModel(TalkFragment object, LetterChatViewModel viewModel) {
        object.viewModel = viewModel;
    }
}
