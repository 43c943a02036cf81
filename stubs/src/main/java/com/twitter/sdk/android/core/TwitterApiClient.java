/*
 * Stand-in for com.twitter.sdk.android.core.TwitterApiClient from Twitter Kit 3.x (twitter-core),
 * which no registry serves. Only the session constructor and getService(Class), which the app's
 * TwitterServiceClient uses.
 */
package com.twitter.sdk.android.core;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;

import java.util.concurrent.ConcurrentHashMap;

import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds Retrofit services for the Twitter REST API on behalf of one session. As in the SDK the
 * services are real Retrofit proxies of the app's interfaces; here their requests never leave the
 * process: {@link TwitterApiStandIn} answers them for the session's account, on the calling
 * thread. Callbacks run on the main thread, after enqueue returns.
 */
public class TwitterApiClient {
    private final ConcurrentHashMap<Class<?>, Object> services = new ConcurrentHashMap<>();
    private final Retrofit retrofit;

    public TwitterApiClient(TwitterSession session) {
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        OkHttpClient client = new OkHttpClient.Builder()
                .dispatcher(new Dispatcher(TwitterApiStandIn.callerThread()))
                .addInterceptor(new TwitterApiStandIn(session))
                .build();
        retrofit = new Retrofit.Builder()
                .baseUrl("https://api.twitter.com")
                .client(client)
                .addConverterFactory(GsonConverterFactory.create(new Gson()))
                .callbackExecutor(mainHandler::post)
                .build();
    }

    /**
     * One service instance per interface, made on first use.
     */
    @SuppressWarnings("unchecked")
    protected <T> T getService(Class<T> cls) {
        Object service = services.get(cls);
        if (service == null) {
            service = retrofit.create(cls);
            Object earlier = services.putIfAbsent(cls, service);
            if (earlier != null) {
                service = earlier;
            }
        }
        return (T) service;
    }
}
