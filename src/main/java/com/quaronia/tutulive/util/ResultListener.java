/*
 * Callback interface that reports an outcome as an integer code plus an untyped payload.
 */
package com.quaronia.tutulive.util;

public interface ResultListener {
    void onResult(int code, Object obj);
}
