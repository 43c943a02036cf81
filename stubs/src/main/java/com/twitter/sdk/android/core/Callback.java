/*
 * Stand-in for com.twitter.sdk.android.core.Callback from Twitter Kit 3.x (twitter-core), which no
 * registry serves. As in the SDK it is also a retrofit2.Callback, so the app can pass it to
 * Call.enqueue.
 */
package com.twitter.sdk.android.core;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Receives the outcome of a sign-in or an API call.
 */
public abstract class Callback<T> implements retrofit2.Callback<T> {
    public abstract void success(Result<T> result);

    public abstract void failure(TwitterException exception);

    /**
     * A 2xx answer is a success; any other status is a failure naming it.
     */
    @Override
    public final void onResponse(Call<T> call, Response<T> response) {
        if (response.isSuccessful()) {
            success(new Result<>(response.body(), response));
        } else {
            failure(new TwitterException("HTTP request failed, Status: " + response.code()));
        }
    }

    @Override
    public final void onFailure(Call<T> call, Throwable t) {
        failure(new TwitterException("Request Failure", t));
    }
}
