/*
 * Accepts only the two loading toggles and the share success, failure and cancel results, with
 * data unchecked. Any other name, or a null name caught as NullPointerException, becomes
 * unsupported_event.
 */
package com.quaronia.tutulive.event;

import java.security.InvalidParameterException;

/**
 *
 * share event room 分享相关event
 */

public class ShareEvent extends Event {
    public ShareEvent(String name, Object data) {
        super(name, data);

        try {
            switch (name) {
                case "rec_share_hide_loading":
                case "rec_share_show_loading":
                case "share_success":
                case "share_failure":
                case "share_cancel":

                    break;
                default:
                    throw new InvalidParameterException("Unsupported");
            }
        } catch (Exception e) {
            setName("unsupported_event");
        }
    }
}
