/*
 * Unlike the other events, this one never renames itself. Unknown names pass, and a wrong payload
 * is only logged.
 */
package com.quaronia.tutulive.event;

import com.quaronia.tutulive.dlcommon.log.Logger;
import com.quaronia.tutulive.dlwidget.entity.PhoneCountry;

import java.security.InvalidParameterException;

public class NavigationEvent extends Event {
    /**
     * This constructor skips validation entirely, even for navi_change_city.
     */
    public NavigationEvent(String name) {
        super(name, null);
    }

    public NavigationEvent(String name, Object data) {
        super(name, data);

        try {
            switch (name) {
                case "navi_change_city":
                    // navi_change_city needs a PhoneCountry. A mismatch, or a NullPointerException
                    // from a null name, is only logged, and the event keeps its name.
                    if (!(data instanceof PhoneCountry)) {
                        throw new InvalidParameterException("Wrong type");
                    }
                    break;
                default:

                    break;
            }
        } catch (Exception e) {
            Logger.error("NavEvent", e.getMessage());
        }
    }
}
