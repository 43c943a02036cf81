package com.quaronia.tutulive.dlnet.entity;

/**
 * The token a client presents when it connects to the socket.io server.
 */
public class TokenResult {
    private String token;

    public String getToken() {
        return token;
    }
}
