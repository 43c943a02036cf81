/*
 * Contract whose only method returns an int home type.
 */
package com.quaronia.tutulive.dlnet.follow;

public interface HomeTypeProvider {
    int getHomeType();
}
