/*
 * OkHttp interceptor that logs the thread, request URL and headers, proceeds, then logs up to 2048
 * bytes of the response body and the round-trip time.
 */
package com.quaronia.tutulive.dlnet.interceptor;

import android.util.Log;

import com.quaronia.tutulive.dlcommon.log.Logger;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class LoggingInterceptor implements Interceptor {
    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        Request request = chain.request();

        long t1 = System.nanoTime();
        Log.i("DLNetLogInterceptor", "thread:" + Thread.currentThread().getName());
        Log.d("DLNetLogInterceptor", String.format("Sending request %s on %s%n%s",
                request.url(), chain.connection(), request.headers()));

        Response response = chain.proceed(request);
        // peekBody copies at most 2048 bytes without consuming the body, so later readers still
        // get the full response.
        Logger.debug("DLNetLogInterceptor", response.peekBody(2048).string());
        long t2 = System.nanoTime();

        // Nanoseconds divided by 1e6 give milliseconds, so 12,345,678 ns prints 12.3ms; the time
        // includes the body peek.
        Log.d("DLNetLogInterceptor", String.format("Received response for %s in %.1fms%n%s, code:%d, body:%s",
                response.request().url(), (t2 - t1) / 1e6d, response.headers(), response.code(), response.body()));

        return response;
    }
}
