/*
 * Assigns a LetterUserRepository directly as a SocketManager's letterListener field.
 */
package com.quaronia.tutulive.util;

import com.quaronia.tutulive.letter.LetterUserRepository;

public final class SocketManagerFieldSetter {
    public static void setFieldValue(SocketManager o, LetterUserRepository value) {
        o.letterListener = value;
    }
}
