/*
 * Fetches a file from a full URL given at call time, streaming the body rather than buffering it
 * all.
 */
package com.quaronia.tutulive.dlnet.service;

import io.reactivex.Observable;

import okhttp3.ResponseBody;

import retrofit2.http.GET;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

public interface DownloadService {

    @GET
    @Streaming
    Observable<ResponseBody> downloadFileWithDynamicUrlSync(@Url String url);
}
