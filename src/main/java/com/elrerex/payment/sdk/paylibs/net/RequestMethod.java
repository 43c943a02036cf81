package com.elrerex.payment.sdk.paylibs.net;

/**
 * HTTP method of a request. toString() gives the method name as sent on the wire, which is also
 * the first line of the signed string in RequestFactory.
 */
public enum RequestMethod {
    GET,
    POST
}
