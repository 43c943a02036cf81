/*
 * Accepts only bind_phone_success and bind_email_success, each with a String payload. Any other
 * name or payload type renames the event to unsupported_event but keeps its data.
 */
package com.quaronia.tutulive.event;

import java.security.InvalidParameterException;

public class BindEvent extends Event {
    public BindEvent(String name, Object data) {
        super(name, data);

        try {
            // A null name makes the switch throw NullPointerException, which the Exception catch
            // also turns into unsupported_event.
            switch (name) {
                case "bind_phone_success":
                case "bind_email_success":
                    if (!(data instanceof String)) {
                        throw new InvalidParameterException("Wrong type");
                    }
                    break;
                default:
                    throw new InvalidParameterException("Wrong type");
            }
        } catch (Exception e) {
            setName("unsupported_event");
        }
    }
}
