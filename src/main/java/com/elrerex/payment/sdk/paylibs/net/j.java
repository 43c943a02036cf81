package com.elrerex.payment.sdk.paylibs.net;

import com.elrerex.payment.sdk.paylibs.net.rest.d;
import com.elrerex.payment.sdk.paylibs.net.rest.f;
import com.elrerex.payment.sdk.paylibs.net.rest.k;

/**
 * Entry point of the SDK's HTTP layer: makes request queues and text requests.
 */
public final class j {

    private j() {
    }

    /**
     * A started request queue with the given number of worker threads.
     */
    public static f a(int threadPoolSize) {
        f queue = new f(threadPoolSize);
        queue.start();
        return queue;
    }

    /**
     * A request whose answer is read as text.
     */
    public static d<String> a(String url, RequestMethod method) {
        return new k(url, method);
    }
}
