/*
 * Only gift_show_complete is accepted, and its data is not checked. Any other name, or a null name
 * caught as NullPointerException, becomes unsupported_event.
 */
package com.quaronia.tutulive.event;

import java.security.InvalidParameterException;

/**
 *
 * 礼物展示event
 */

public class GiftShowEvent extends Event {
    public GiftShowEvent(String name, Object data) {
        super(name, data);
        try {
            switch (name) {
                case "gift_show_complete":
                    //no Param
                    break;
                default:
                    throw new InvalidParameterException("Unsupported");
            }
        } catch (Exception e) {
            setName("unsupported_event");
        }
    }
}
