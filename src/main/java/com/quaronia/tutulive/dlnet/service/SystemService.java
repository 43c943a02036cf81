/*
 * Fetches system messages as a list with one authenticated GET to messages.
 */
package com.quaronia.tutulive.dlnet.service;

import com.quaronia.tutulive.dlnet.entity.NetResult;
import com.quaronia.tutulive.dlnet.entity.SystemMsgResult;

import io.reactivex.Observable;

import java.util.List;

import retrofit2.http.GET;
import retrofit2.http.Header;

/**
 * The only argument is the token, so no paging parameter is sent.
 */
public interface SystemService {
    /**
     * 获取系统消息
     */
    @GET("messages")
    Observable<NetResult<List<SystemMsgResult>>> getSystemMsg(@Header("authorization") String token);
}
