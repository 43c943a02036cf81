/*
 * Base RxJava Observer for network calls. Each emitted item goes straight to handleResult, and any
 * error is turned into a DLNetException that is passed to handleError together with the optional
 * ResultCallback given at construction. Subclasses supply both handlers; completion is only logged
 * and the subscription handle is ignored.
 */
package com.quaronia.tutulive.dlnet.callback;

import com.quaronia.tutulive.dlcommon.log.Logger;
import com.quaronia.tutulive.dlnet.exception.DLNetException;

import io.reactivex.Observer;

public abstract class NetSubscriber<T> implements Observer<T> {

    /**
     * Null when the no-arg constructor is used; passed to handleError unchanged.
     */
    private ResultCallback callback;

    public NetSubscriber() {
        this(null);
    }

    public NetSubscriber(ResultCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onComplete() {
        Logger.debug("DLSubscriber", "onCompleted");
    }

    @Override
    public void onError(Throwable e) {
        // Exceptions thrown inside, including from handleError, are logged and not rethrown.
        try {

            DLNetException exception;
            // Only the cause is inspected, not e itself; anything else becomes a new exception
            // with code 0 and e's message.
            if (e.getCause() instanceof DLNetException) {
                exception = (DLNetException) e.getCause();
            } else {
                exception = new DLNetException();
                exception.setErrorCode(0);
                exception.setErrorMsg(e.getMessage());
            }
            handleError(exception, callback);

        } catch (Exception ex) {
            Logger.error("DLSubscriber", ex.getMessage());
        }
    }

    @Override
    public void onNext(T t) {
        handleResult(t);
    }

    public abstract void handleError(DLNetException exception, ResultCallback callback);

    public abstract void handleResult(T t);

    @Override
    public void onSubscribe(io.reactivex.disposables.Disposable d) {

    }


}
