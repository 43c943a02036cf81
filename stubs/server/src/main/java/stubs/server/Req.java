// Part of the backend stand-in (stubs/server): stands in for the app's JSON API server.
// One parsed HTTP request: path, path variables, query and form fields, headers.
package stubs.server;

import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Query and form fields land in one map (a form field wins over a query field of the same name),
 * as the Retrofit services send a value either way. The app's CommonParamsInterceptor adds
 * longitude, latitude, cc, channelid and app_version to every call; they are read like any field.
 */
final class Req {

    final String method;
    final String path;
    final Map<String, String> params = new LinkedHashMap<>();
    final Map<String, String> pathVars = new HashMap<>();
    private final Map<String, String> headers = new HashMap<>();

    private Req(String method, String path) {
        this.method = method;
        this.path = path;
    }

    static Req read(HttpExchange exchange) throws IOException {
        // A base URL with a trailing slash plus "/api/v3/..." gives "//api/v3/...", which the
        // request URI reads as an authority ("api") and a path: put it back together and collapse.
        java.net.URI uri = exchange.getRequestURI();
        String raw = uri.getRawPath() == null ? "/" : uri.getRawPath();
        if (uri.getScheme() == null && uri.getRawAuthority() != null) {
            raw = "/" + uri.getRawAuthority() + raw;
        }
        String path = raw.replaceAll("/{2,}", "/");
        Req req = new Req(exchange.getRequestMethod().toUpperCase(Locale.ROOT), path);
        for (Map.Entry<String, List<String>> header : exchange.getRequestHeaders().entrySet()) {
            if (header.getKey() != null && !header.getValue().isEmpty()) {
                req.headers.put(header.getKey().toLowerCase(Locale.ROOT), header.getValue().get(0));
            }
        }
        parseForm(exchange.getRequestURI().getRawQuery(), req.params);
        String type = req.header("content-type");
        if (type == null || type.toLowerCase(Locale.ROOT).contains("x-www-form-urlencoded")) {
            parseForm(readBody(exchange.getRequestBody()), req.params);
        }
        return req;
    }

    private static String readBody(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    private static void parseForm(String text, Map<String, String> into) throws UnsupportedEncodingException {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
            into.put(key, value);
        }
    }

    String header(String name) {
        return headers.get(name.toLowerCase(Locale.ROOT));
    }

    /**
     * The session token the app sends in the authorization header.
     */
    String token() {
        String token = header("authorization");
        return token == null || token.trim().isEmpty() ? null : token.trim();
    }

    /**
     * A field or path variable, or null when absent or empty.
     */
    String str(String name) {
        String value = pathVars.containsKey(name) ? pathVars.get(name) : params.get(name);
        return value == null || value.isEmpty() ? null : value;
    }

    String str(String name, String fallback) {
        String value = str(name);
        return value == null ? fallback : value;
    }

    String required(String name) throws ApiError {
        String value = str(name);
        if (value == null) {
            throw new ApiError(Codes.BAD_PARAM, "missing " + name);
        }
        return value;
    }

    long lng(String name, long fallback) throws ApiError {
        String value = str(name);
        if (value == null) {
            return fallback;
        }
        try {
            return Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            try {
                return (long) Double.parseDouble(value.trim());
            } catch (NumberFormatException e2) {
                throw new ApiError(Codes.BAD_PARAM, "bad number for " + name);
            }
        }
    }

    int integer(String name, int fallback) throws ApiError {
        return (int) lng(name, fallback);
    }

    /**
     * The 1-based pageNum of the paged lists; anything below 1 reads as 1.
     */
    int page() throws ApiError {
        return Math.max(1, integer("pageNum", 1));
    }
}
