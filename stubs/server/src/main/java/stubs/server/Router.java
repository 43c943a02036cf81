// Part of the backend stand-in (stubs/server): stands in for the app's JSON API server.
// Maps method and path to the handler methods and writes the NetResult envelope.
package stubs.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Routes are patterns like "/api/v3/android/user/show/{loginid}"; a {name} segment matches one path
 * segment and is handed to the handler as a field. A handler returns the payload for data, or null
 * for calls whose NetResult carries none. Refusals are ApiErrors, answered with HTTP 200 and their
 * returncode; only an unknown path gets HTTP 404. Handlers run one at a time under the store's lock,
 * so they read and change the in-memory state without further locking.
 */
final class Router implements HttpHandler {

    interface Handler {
        Object handle(Req req) throws ApiError;
    }

    private static final class Route {
        final String method;
        final String[] segments;
        final Handler handler;

        Route(String method, String pattern, Handler handler) {
            this.method = method;
            this.segments = pattern.replaceAll("^/+|/+$", "").split("/");
            this.handler = handler;
        }

        boolean matches(Req req) {
            if (!method.equals(req.method)) {
                return false;
            }
            String[] parts = req.path.replaceAll("^/+|/+$", "").split("/");
            if (parts.length != segments.length) {
                return false;
            }
            for (int i = 0; i < parts.length; i++) {
                if (!segments[i].startsWith("{") && !segments[i].equals(parts[i])) {
                    return false;
                }
            }
            for (int i = 0; i < parts.length; i++) {
                if (segments[i].startsWith("{")) {
                    req.pathVars.put(segments[i].substring(1, segments[i].length() - 1), decode(parts[i]));
                }
            }
            return true;
        }

        private static String decode(String segment) {
            try {
                return java.net.URLDecoder.decode(segment.replace("+", "%2B"), "UTF-8");
            } catch (java.io.UnsupportedEncodingException e) {
                return segment;
            }
        }
    }

    private final List<Route> routes = new ArrayList<>();
    private final Object lock;

    Router(Object lock) {
        this.lock = lock;
    }

    void get(String pattern, Handler handler) {
        routes.add(new Route("GET", pattern, handler));
    }

    void post(String pattern, Handler handler) {
        routes.add(new Route("POST", pattern, handler));
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        try {
            Req req = Req.read(exchange);
            Route route = null;
            for (Route candidate : routes) {
                if (candidate.matches(req)) {
                    route = candidate;
                    break;
                }
            }
            if (route == null) {
                BackendServer.log("no route for " + req.method + " " + req.path);
                write(exchange, 404, Json.envelope(Codes.NOT_FOUND, "no such endpoint: " + req.method + " " + req.path, null));
                return;
            }
            String body;
            try {
                Object data;
                synchronized (lock) {
                    data = route.handler.handle(req);
                }
                body = Json.envelope(Codes.OK, "success", data);
            } catch (ApiError e) {
                BackendServer.log(req.method + " " + req.path + " -> " + e.code + " " + e.getMessage());
                body = Json.envelope(e.code, e.getMessage(), null);
            } catch (RuntimeException e) {
                BackendServer.log(req.method + " " + req.path + " failed: " + e);
                e.printStackTrace();
                body = Json.envelope(Codes.SERVER_ERROR, "server error", null);
            }
            write(exchange, 200, body);
        } finally {
            exchange.close();
        }
    }

    private static void write(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
