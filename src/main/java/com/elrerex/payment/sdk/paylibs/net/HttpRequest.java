package com.elrerex.payment.sdk.paylibs.net;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

import com.elrerex.payment.sdk.paylibs.net.rest.d;

/**
 * The connection of one request, sent over HttpURLConnection. execute() runs it on the calling
 * thread, so it is only called from a request queue's worker thread.
 */
public class HttpRequest {

    private static final int CONNECT_TIMEOUT = 10000;
    private static final int READ_TIMEOUT = 15000;

    private final HttpURLConnection connection;

    private HttpRequest(HttpURLConnection connection) {
        this.connection = connection;
    }

    /**
     * Sends the request and reads the status line and headers. Never throws: a failure is handed
     * back as the result's error. The caller closes the result, which also disconnects.
     */
    public static HttpResult execute(d<?> request) {
        HttpRequest httpRequest = null;
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(request.getUrl()).openConnection();
            httpRequest = new HttpRequest(connection);
            connection.setConnectTimeout(CONNECT_TIMEOUT);
            connection.setReadTimeout(READ_TIMEOUT);
            connection.setUseCaches(false);
            connection.setInstanceFollowRedirects(true);
            connection.setRequestMethod(request.getMethod().toString());
            for (Map.Entry<String, String> header : request.getHeaders().entrySet()) {
                connection.setRequestProperty(header.getKey(), header.getValue());
            }

            RequestBody body = request.getRequestBody();
            // Only POST carries a body: setDoOutput would turn a GET into a POST.
            if (body != null && request.getMethod() == RequestMethod.POST) {
                // The body is written to memory first, since writeTo cannot report an IO error.
                ByteArrayOutputStream buffer = new ByteArrayOutputStream();
                body.writeTo(buffer);
                byte[] bytes = buffer.toByteArray();
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", body.getContentType());
                connection.setFixedLengthStreamingMode(bytes.length);
                OutputStream out = connection.getOutputStream();
                try {
                    out.write(bytes);
                } finally {
                    out.close();
                }
            }

            int code = connection.getResponseCode();
            HttpResponse reply = new HttpResponse(code, connection.getHeaderFields());
            // Error answers keep their body in the error stream; either stream may be null when
            // the answer has no body.
            InputStream stream = code >= 400 ? connection.getErrorStream() : connection.getInputStream();
            return new HttpResult(httpRequest, reply, stream, null);
        } catch (Exception e) {
            return new HttpResult(httpRequest, null, null, e);
        }
    }

    public void disconnect() {
        connection.disconnect();
    }
}
