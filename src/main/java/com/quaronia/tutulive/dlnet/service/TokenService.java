/*
 * Requests an access token by posting login id, role, live id and version, with no authorization
 * header.
 */
package com.quaronia.tutulive.dlnet.service;

import com.quaronia.tutulive.dlnet.entity.NetResult;
import com.quaronia.tutulive.dlnet.entity.TokenResult;

import io.reactivex.Observable;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * Retrofit leaves null arguments out of the form, so a call without a live id sends only the other
 * three fields.
 */
public interface TokenService {

    /**
     * 登陆获取token
     */
    @POST("accessToken")
    @FormUrlEncoded
    Observable<NetResult<TokenResult>> getToken(@Field("loginid") String loginId, @Field("role") String role, @Field("liveid") String liveId, @Field("version") String version);

}
