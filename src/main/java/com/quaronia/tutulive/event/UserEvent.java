/*
 * Checks user events. user_info_avatar_changed needs a Boolean and bank_info_changed needs an
 * Integer. A mismatch, an unknown name or a null name, caught as NullPointerException, renames the
 * event to unsupported_event.
 */
package com.quaronia.tutulive.event;

import java.security.InvalidParameterException;

/**
 *
 * user相关的event
 */

public class UserEvent extends Event {
    public UserEvent(String name, Object data) {
        super(name, data);

        try {
            switch (name) {
                case "user_info_avatar_changed"://更改头像
                    if (!(data instanceof Boolean)) {
                        throw new InvalidParameterException("Wrong type");
                    }
                    break;
                case "bank_info_changed":
                    // Only a boxed Integer passes; a Long value such as 3L is rejected.
                    if (!(data instanceof Integer)) {
                        throw new InvalidParameterException("Wrong type");
                    }
                    break;
                default:
                    throw new InvalidParameterException("Unsupported");
            }
        } catch (Exception e) {
            setName("unsupported_event");
        }
    }
}
