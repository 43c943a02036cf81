/*
 * Stand-in for com.twitter.sdk.android.core.Result from Twitter Kit 3.x (twitter-core), which no
 * registry serves.
 */
package com.twitter.sdk.android.core;

import retrofit2.Response;

/**
 * What a successful call hands to {@link Callback#success}: the data, and the HTTP response when
 * there was one (null for a sign-in).
 */
public class Result<T> {
    public final T data;
    public final Response response;

    public Result(T data, Response response) {
        this.data = data;
        this.response = response;
    }
}
