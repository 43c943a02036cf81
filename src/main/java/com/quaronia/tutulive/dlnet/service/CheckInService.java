/*
 * Retrofit interface for a check-in feature: both form POSTs send the authorization header and a
 * "tz" field.
 */
package com.quaronia.tutulive.dlnet.service;

import com.quaronia.tutulive.dlnet.entity.CheckResult;
import com.quaronia.tutulive.dlnet.entity.NetResult;

import io.reactivex.Observable;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Header;
import retrofit2.http.POST;

public interface CheckInService {
    @POST("check")
    @FormUrlEncoded
    Observable<NetResult<CheckResult>> check(@Header("authorization") String authorization, @Field("tz") String tz);

    /**
     * Returns a raw NetResult with no typed payload, so callers see only the envelope.
     */
    @POST("save")
    @FormUrlEncoded
    Observable<NetResult> save(@Header("authorization") String authorization, @Field("tz") String tz);
}
