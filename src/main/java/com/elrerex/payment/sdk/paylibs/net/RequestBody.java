/*
 * Payload contract: length, content type, encoding, and writing its bytes to a stream.
 */
package com.elrerex.payment.sdk.paylibs.net;

import java.io.OutputStream;

public interface RequestBody {

    public long getContentLength();

    public String getContentType();

    public String getEncoding();

    public void writeTo(OutputStream out);
}
