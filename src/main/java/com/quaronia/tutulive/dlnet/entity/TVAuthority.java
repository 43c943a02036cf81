package com.quaronia.tutulive.dlnet.entity;

/**
 * The user's room authority from user/authority; level 2 may push audio into a room.
 */
public class TVAuthority {
    private int authority;

    public int getAuthority() {
        return authority;
    }
}
