/*
 * Generic envelope holding a return code, a message and a typed data payload.
 */
package com.quaronia.tutulive.dlnet.entity;

public class NetResult<T> {
    public int returncode;
    public String returnmessage;
    public T data;
}
