/*
 * Stand-in for the Twitter REST API service (api.twitter.com) behind TwitterApiClient: an OkHttp
 * interceptor that answers in process instead of going to the network. Not a Twitter Kit class.
 */
package com.twitter.sdk.android.core;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.AbstractExecutorService;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Answers GET /1.1/users/show.json for the account the client's session belongs to, in Twitter's
 * JSON shape; user_id wins over screen_name when both are given, as in the API. Any other user
 * gets 404 with error 50, any other endpoint 404 with error 34. A missing session gets 401.
 */
final class TwitterApiStandIn implements Interceptor {
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    private final TwitterSession session;

    TwitterApiStandIn(TwitterSession session) {
        this.session = session;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        HttpUrl url = request.url();
        if (session == null) {
            return answer(request, 401, "Unauthorized", error(89, "Invalid or expired token."));
        }
        if ("GET".equals(request.method()) && "/1.1/users/show.json".equals(url.encodedPath())) {
            return showUser(request, url.queryParameter("user_id"), url.queryParameter("screen_name"));
        }
        return answer(request, 404, "Not Found", error(34, "Sorry, that page does not exist."));
    }

    private Response showUser(Request request, String userId, String screenName) {
        boolean match;
        if (userId != null) {
            match = userId.equals(String.valueOf(session.getUserId()));
        } else if (screenName != null) {
            match = screenName.equalsIgnoreCase(session.getUserName());
        } else {
            return answer(request, 403, "Forbidden", error(50, "User not found."));
        }
        if (!match) {
            return answer(request, 404, "Not Found", error(50, "User not found."));
        }
        JsonObject user = new JsonObject();
        user.addProperty("id", session.getUserId());
        user.addProperty("id_str", String.valueOf(session.getUserId()));
        user.addProperty("name", session.getUserName());
        user.addProperty("screen_name", session.getUserName());
        // The stand-in knows no profile text or picture for the account.
        user.addProperty("description", "");
        return answer(request, 200, "OK", user.toString());
    }

    /**
     * Runs each call on the thread that enqueues it: answering needs no I/O, so no worker thread
     * is used, and the callback follows through the client's main-thread executor.
     */
    static ExecutorService callerThread() {
        return new AbstractExecutorService() {
            private volatile boolean shutdown;

            @Override
            public void execute(Runnable command) {
                command.run();
            }

            @Override
            public void shutdown() {
                shutdown = true;
            }

            @Override
            public List<Runnable> shutdownNow() {
                shutdown = true;
                return Collections.emptyList();
            }

            @Override
            public boolean isShutdown() {
                return shutdown;
            }

            @Override
            public boolean isTerminated() {
                return shutdown;
            }

            @Override
            public boolean awaitTermination(long timeout, TimeUnit unit) {
                return true;
            }
        };
    }

    private static String error(int code, String message) {
        JsonObject item = new JsonObject();
        item.addProperty("code", code);
        item.addProperty("message", message);
        JsonArray errors = new JsonArray();
        errors.add(item);
        JsonObject body = new JsonObject();
        body.add("errors", errors);
        return body.toString();
    }

    private static Response answer(Request request, int code, String message, String json) {
        return new Response.Builder()
                .request(request)
                .protocol(Protocol.HTTP_1_1)
                .code(code)
                .message(message)
                .body(ResponseBody.create(JSON, json))
                .build();
    }
}
