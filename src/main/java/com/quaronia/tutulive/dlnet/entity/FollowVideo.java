/*
 * A ShortVideoResult whose only change is getFollowType returning the constant 2.
 */
package com.quaronia.tutulive.dlnet.entity;

public class FollowVideo extends ShortVideoResult {

    @Override
    public int getFollowType() {
        return 2;
    }
}
