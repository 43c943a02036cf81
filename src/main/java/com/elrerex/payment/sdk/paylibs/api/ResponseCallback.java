/*
 * Two outcome hooks, each given an int request code and a typed response.
 */
package com.elrerex.payment.sdk.paylibs.api;

import com.elrerex.payment.sdk.paylibs.net.rest.g;

public interface ResponseCallback<T> {
    void onSuccess(int requestCode, g<T> response);

    void onFailure(int requestCode, g<T> response);
}
