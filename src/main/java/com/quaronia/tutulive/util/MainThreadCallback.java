/*
 * NetSubscriber whose constructor always passes ErrorHandlerFactory's email error handler.
 */
package com.quaronia.tutulive.util;

import com.quaronia.tutulive.dlnet.callback.NetSubscriber;

public abstract class MainThreadCallback<T> extends NetSubscriber<T> {
    protected MainThreadCallback() {
        super(ErrorHandlerFactory.createEmailErrorHandler());
    }
}
