/*
 * Accepts "update_event" with an AppConfigResult or "hot_task" with a RoomTaskResult; any other
 * pairing, null payloads included, turns the event's name into "unsupported_event" without
 * throwing.
 */
package com.quaronia.tutulive.event;

import com.quaronia.tutulive.dlnet.entity.AppConfigResult;
import com.quaronia.tutulive.dlnet.entity.RoomTaskResult;

import java.security.InvalidParameterException;

public class UpdateEvent extends Event {
    public UpdateEvent(String name, Object param) {
        super(name, param);
        try {
            switch (name) {
                case "update_event":
                    if (!(param instanceof AppConfigResult)) {
                        throw new InvalidParameterException("Wrong type");
                    }
                    break;
                case "hot_task":
                    if (!(param instanceof RoomTaskResult)) {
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
