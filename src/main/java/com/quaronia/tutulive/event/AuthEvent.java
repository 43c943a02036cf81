/*
 * Accepts only the name "auth_response" with an android.os.Bundle payload; any other name, or a
 * payload that is not a Bundle (null included), is caught in the constructor and renamed
 * "unsupported_event" instead of throwing.
 */
package com.quaronia.tutulive.event;

import android.os.Bundle;

import java.security.InvalidParameterException;

public class AuthEvent extends Event {
    public AuthEvent(String name, Object param) {
        super(name, param);
        try {
            switch (name) {
                case "auth_response":
                    if (!(param instanceof Bundle)) {
                        throw new InvalidParameterException("Wrong type");
                    }
                    break;
                default:
                    throw new InvalidParameterException("Unsupported");
            }
        } catch (InvalidParameterException e) {
            setName("unsupported_event");
        }
    }
}
