package com.elrerex.payment.sdk.paylibs.net.rest;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.util.LinkedHashMap;
import java.util.Map;

import com.elrerex.payment.sdk.paylibs.log.Logger;
import com.elrerex.payment.sdk.paylibs.net.HttpResponse;
import com.elrerex.payment.sdk.paylibs.net.Priority;
import com.elrerex.payment.sdk.paylibs.net.RequestBody;
import com.elrerex.payment.sdk.paylibs.net.RequestMethod;

/**
 * A request: URL, method, headers and an optional body. Subclasses turn the answer's bytes into
 * the body type T.
 */
public abstract class d<T> {

    private final String url;
    private final RequestMethod method;
    private final Map<String, String> headers = new LinkedHashMap<String, String>();
    private RequestBody requestBody;
    private Priority priority = Priority.DEFAULT;

    public d(String url, RequestMethod method) {
        this.url = url;
        this.method = method;
    }

    /**
     * Sets a header. The value is trimmed like HeaderMap's: the Base64 signature ends with a line
     * break, which a header value may not hold.
     */
    public void a(String name, String value) {
        headers.put(name, value == null ? "" : value.trim());
    }

    /**
     * Sets the body to the given text, sent in UTF-8 with the given content type exactly as given,
     * since the same content type is part of the signed string.
     */
    public void c(String body, String contentType) {
        requestBody = new StringBody(body, contentType);
    }

    public String getUrl() {
        return url;
    }

    public RequestMethod getMethod() {
        return method;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public RequestBody getRequestBody() {
        return requestBody;
    }

    public Priority getPriority() {
        return priority;
    }

    /**
     * A queue starts requests of a higher priority first; equal ones in the order they were added.
     */
    public void setPriority(Priority priority) {
        this.priority = priority;
    }

    /**
     * Turns the answer's bytes into the body. Runs on the queue's worker thread.
     */
    public abstract T parseResponse(HttpResponse reply, byte[] body) throws Exception;

    private static final class StringBody implements RequestBody {
        private static final String ENCODING = "utf-8";

        private final byte[] bytes;
        private final String contentType;

        StringBody(String body, String contentType) {
            this.bytes = (body == null ? "" : body).getBytes(Charset.forName(ENCODING));
            this.contentType = contentType;
        }

        @Override
        public long getContentLength() {
            return bytes.length;
        }

        @Override
        public String getContentType() {
            return contentType;
        }

        @Override
        public String getEncoding() {
            return ENCODING;
        }

        @Override
        public void writeTo(OutputStream out) {
            try {
                out.write(bytes);
            } catch (IOException e) {
                Logger.logException(e, "write request body");
            }
        }
    }
}
