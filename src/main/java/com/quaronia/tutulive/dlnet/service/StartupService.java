/*
 * Fetches the server address list and the review configuration, with no authorization header on
 * either call.
 */
package com.quaronia.tutulive.dlnet.service;

import com.quaronia.tutulive.dlnet.entity.IPResult;
import com.quaronia.tutulive.dlnet.entity.NetResult;
import com.quaronia.tutulive.dlnet.entity.VersionConfigResult;

import io.reactivex.Observable;

import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * For example, getVersionConfig("v", 1) becomes GET review/config/list?version=v&os=1.
 */
public interface StartupService {
    /**
     * 获取多ip
     */
    @GET("server/list")
    Observable<NetResult<IPResult>> getIP(@Query("type") int type);

    /**
     * 获取审核列表
     */
    @GET("review/config/list")
    Observable<NetResult<VersionConfigResult>> getVersionConfig(@Query("version") String version, @Query("os") int os);

}
