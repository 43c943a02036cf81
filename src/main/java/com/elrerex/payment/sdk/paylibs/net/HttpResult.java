/*
 * Bundles one HTTP exchange's request, response, body stream and any captured exception so callers
 * can inspect the outcome and then release everything through close, which fits
 * try-with-resources.
 */
package com.elrerex.payment.sdk.paylibs.net;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;

import com.elrerex.payment.sdk.paylibs.net.tools.IoUtils;

public class HttpResult implements Closeable {

    private HttpRequest request;
    private HttpResponse reply;
    private InputStream stream;
    private Exception error;

    public HttpResult(HttpRequest request, HttpResponse reply, InputStream stream,
            Exception error) {
        super();
        this.request = request;
        this.reply = reply;
        this.stream = stream;
        this.error = error;
    }

    public HttpResponse getReply() {
        return reply;
    }

    public InputStream getStream() {
        return stream;
    }

    public Exception getError() {
        return error;
    }

    /**
     * The body stream is closed before its request is released.
     */
    @Override
    public void close() throws IOException {
        IoUtils.closeQuietly(stream);
        IoUtils.closeRequest(request);
    }

}
