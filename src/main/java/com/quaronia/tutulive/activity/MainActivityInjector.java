package com.quaronia.tutulive.activity;

import com.quaronia.tutulive.letter.LetterUserRepository;

public final class MainActivityInjector {

    /**
     * Hands the application's letter repository to startupManager, which onCreate reads right after
     * the injection. The field is written with no check.
     */
    public static void setSession(MainActivity object, LetterUserRepository session) {
        object.startupManager = session;
    }
}
