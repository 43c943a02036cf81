package com.elrerex.payment.sdk.paylibs.net.tools;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;

import com.elrerex.payment.sdk.paylibs.net.HttpRequest;

/**
 * Stream helpers for the HTTP layer.
 */
public final class IoUtils {

    private IoUtils() {
    }

    /**
     * Closes the stream or result and ignores any error; null is allowed.
     */
    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
                // nothing left to do with a stream that will not close
            }
        }
    }

    /**
     * Releases the request's connection; null is allowed.
     */
    public static void closeRequest(HttpRequest request) {
        if (request != null) {
            request.disconnect();
        }
    }

    /**
     * Reads the stream to its end. A null stream, as for an answer without a body, reads as no
     * bytes. The stream is left open.
     */
    public static byte[] toByteArray(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        if (in != null) {
            byte[] buffer = new byte[4096];
            int count;
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
        }
        return out.toByteArray();
    }
}
