/*
 * Checks chat events. barrage_complete accepts any data unchecked. barrage_send, local_im_send and
 * local_emoticon_send need a String. Anything else, including a null name, which throws
 * NullPointerException and is caught, becomes unsupported_event with its data kept.
 */
package com.quaronia.tutulive.event;

import java.security.InvalidParameterException;

/**
 * chat类event
 */

public class ChatEvent extends Event {
    public ChatEvent(String name, Object data) {
        super(name, data);

        try {
            switch (name) {
                case "barrage_complete":
                    break;
                case "barrage_send":
                case "local_im_send":
                case "local_emoticon_send":
                    if(!(data instanceof String)){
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
