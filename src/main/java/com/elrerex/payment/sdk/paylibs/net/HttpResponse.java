package com.elrerex.payment.sdk.paylibs.net;

import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Status line and headers of an HTTP answer; the body is read separately from the HttpResult's
 * stream.
 */
public class HttpResponse {

    private final int responseCode;
    private final Map<String, List<String>> headers;

    public HttpResponse(int responseCode, Map<String, List<String>> headers) {
        this.responseCode = responseCode;
        this.headers = headers == null ? Collections.<String, List<String>>emptyMap() : headers;
    }

    public int getResponseCode() {
        return responseCode;
    }

    /**
     * First value of the named header, matched without regard to case, or null.
     */
    public String getHeader(String name) {
        for (Map.Entry<String, List<String>> entry : headers.entrySet()) {
            if (entry.getKey() != null && entry.getKey().equalsIgnoreCase(name)
                    && entry.getValue() != null && !entry.getValue().isEmpty()) {
                return entry.getValue().get(0);
            }
        }
        return null;
    }

    /**
     * The charset parameter of the Content-Type header, or defaultCharset when there is none.
     */
    public String getCharset(String defaultCharset) {
        String contentType = getHeader("Content-Type");
        if (contentType != null) {
            for (String part : contentType.split(";")) {
                String param = part.trim();
                if (param.regionMatches(true, 0, "charset=", 0, 8) && param.length() > 8) {
                    return param.substring(8).replace("\"", "").trim();
                }
            }
        }
        return defaultCharset;
    }
}
