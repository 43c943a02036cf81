package com.quaronia.tutulive.util;

import com.quaronia.tutulive.letter.LetterUserRepository;

public final class SocketManagerInjector {

    /**
     * Sets the repository that receives the letters and letter status replies arriving on the
     * socket. The field is written directly, so target must not be null.
     */
    public static void setSession(SocketManager target, LetterUserRepository session) {
        target.letterListener = session;
    }
}
