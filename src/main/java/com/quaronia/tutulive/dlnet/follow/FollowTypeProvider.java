/*
 * One-method contract exposing an int follow type to callers.
 */
package com.quaronia.tutulive.dlnet.follow;

public interface FollowTypeProvider {
    int getFollowType();
}
