package com.quaronia.tutulive.dlnet.callback;

/**
 * Handed to handleError with each failure so implementers can judge the error code.
 */
public interface ResultCallback {
    /**
     * @param code the error code of net request
     */
    boolean checkCode(int code);
}
