/*
 * Contract with one method that yields an int event type.
 */
package com.quaronia.tutulive.dlnet.follow;

public interface EventTypeProvider {
    int getEventType();
}
