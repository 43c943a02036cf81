/*
 * Refresh events are never renamed. Unknown names and the three refresh names pass with any data.
 * A type mismatch is only logged.
 */
package com.quaronia.tutulive.event;

import com.quaronia.tutulive.dlcommon.log.Logger;

import java.security.InvalidParameterException;
import java.util.List;

/**
 *
 * 刷新item
 */

public class RefreshEvent extends Event {
    public RefreshEvent(String name) {
        // Delegates with null data, so a one-argument "update_video" fails the List check and is
        // only logged.
        this(name, null);
    }

    public RefreshEvent(String name, Object data) {
        super(name, data);

        try {
            switch (name) {
                case "refresh_hot":
                case "refresh_follow":
                case "refresh_video":
                    break;
                case "update_video":
                    // Any List implementation passes, including an empty one; the elements are not
                    // checked.
                    if (!(data instanceof List)) {
                        throw new InvalidParameterException("Wrong type");
                    }
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            Logger.error("RefreshEvent", e.getMessage());
        }
    }
}
