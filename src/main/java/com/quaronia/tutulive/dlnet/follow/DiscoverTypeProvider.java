/*
 * Single getter returning an int whose meaning implementers define.
 */
package com.quaronia.tutulive.dlnet.follow;

public interface DiscoverTypeProvider {
    int getDiscoverType();
}
