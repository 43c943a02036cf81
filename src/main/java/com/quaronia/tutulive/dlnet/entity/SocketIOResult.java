package com.quaronia.tutulive.dlnet.entity;

import java.io.Serializable;

/**
 * The socket.io server a live room should use, from servers/ioserver. Serializable because it
 * travels in the bundle that starts the broadcast.
 */
public class SocketIOResult implements Serializable {
    private static final long serialVersionUID = 1L;
    private String address;

    public String getAddress() {
        return address;
    }
}
