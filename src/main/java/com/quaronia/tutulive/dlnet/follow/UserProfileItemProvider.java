/*
 * Single-method contract supplying an int user profile item value.
 */
package com.quaronia.tutulive.dlnet.follow;

public interface UserProfileItemProvider {
    int getUserProfileItem();
}
