/*
 * Checks fragment events. change_fragment and show_letter_dialog need a Bundle, so a null payload
 * is rejected. clear_top_fragment takes any data. Any other name, or a null name caught as
 * NullPointerException, is renamed to unsupported_event.
 */
package com.quaronia.tutulive.event;

import android.os.Bundle;

import java.security.InvalidParameterException;

/**
 *
 * 主页 Fragment刷新
 */

public class FragmentEvent extends Event {
    public FragmentEvent(String name, Object data) {
        super(name, data);

        try {
            switch (name) {
                case "change_fragment":
                case "show_letter_dialog":
                    if (!(data instanceof Bundle)) {
                        throw new InvalidParameterException("Wrong type");
                    }
                    break;
                case "clear_top_fragment":
                    // no param
                    break;
                default:
                    throw new InvalidParameterException("Unsupported");
            }
        } catch (Exception e) {
            setName("unsupported_event");
        }
    }
}
