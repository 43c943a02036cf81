package com.elrerex.payment.sdk.paylibs.net.rest;

import com.elrerex.payment.sdk.paylibs.net.HttpResponse;
import com.elrerex.payment.sdk.paylibs.net.RequestMethod;

/**
 * A request whose answer is read as text, in the charset the answer names (UTF-8 when it names
 * none).
 */
public class k extends d<String> {

    public k(String url) {
        this(url, RequestMethod.GET);
    }

    public k(String url, RequestMethod method) {
        super(url, method);
    }

    @Override
    public String parseResponse(HttpResponse reply, byte[] body) throws Exception {
        return new String(body, reply.getCharset("utf-8"));
    }
}
