/*
 * Keeps headers in a TreeMap, so iteration runs in ascending key order, which the signed strings
 * in RequestFactory depend on.
 */
package com.elrerex.payment.sdk.paylibs.api;

import android.text.TextUtils;

import java.util.Map;
import java.util.TreeMap;

public class HeaderMap {
    protected TreeMap<String, String> headers = new TreeMap();

    public HeaderMap() {
    }

    /**
     * A null or empty key or value is skipped; keys are lowercased and both parts trimmed, so
     * repeated names collide and the later value wins.
     */
    protected void addHeader(String key, String value) {
        if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
            this.headers.put(key.toLowerCase().trim(), value.trim());
        }

    }

    protected TreeMap<String, String> getHeaders() {
        return this.headers;
    }

    /**
     * Copies entries as given, without addHeader's lowercasing, trimming or empty checks.
     */
    public void addAllHeaders(Map<String, String> headers) {
        if (headers != null && !headers.isEmpty()) {
            this.headers.putAll(headers);
        }

    }
}
