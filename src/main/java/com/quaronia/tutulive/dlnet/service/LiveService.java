/*
 * Retrofit interface for live rooms: room lifecycle, RTC room setup, paged room lists and banners.
 * Every method sends the authorization header. Room-specific calls pass the live id either in the
 * path or as a form field.
 */
package com.quaronia.tutulive.dlnet.service;

import com.quaronia.tutulive.dlnet.entity.ADResult;
import com.quaronia.tutulive.dlnet.entity.DataList;
import com.quaronia.tutulive.dlnet.entity.LiveResult;
import com.quaronia.tutulive.dlnet.entity.NetResult;
import com.quaronia.tutulive.dlnet.entity.RTCResult;

import io.reactivex.Observable;

import java.util.List;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface LiveService {
    /**
     * The live id is put into the URL path, so Retrofit URL-encodes it as a path segment.
     */
    @GET("finish/{liveid}")
    Observable<NetResult<LiveResult>> finish(@Header("authorization") String authorization, @Path("liveid") String id);


    @GET("detail/{liveid}")
    Observable<NetResult<LiveResult>> getDetail(@Header("authorization") String authorization, @Path("liveid") String id);

    /**
     * Form fields carry device details as strings plus show_geo as an int flag and a tag; the
     * server's LiveResult is returned.
     */
    @FormUrlEncoded
    @POST("save")
    Observable<NetResult<LiveResult>> save(@Header("authorization") String authorization, @Field("livename") String livename, @Field("os") String os, @Field("app_version") String appversion,
                                    @Field("os_version") String osversion, @Field("show_geo") int showGeo, @Field("tag") String tag);

    /**
     * createRTCRoom sends a live id and RTC version and returns an RTCResult; joinRTC and
     * notifyRTC then identify the room by an rtcid.
     */
    @FormUrlEncoded
    @POST("rtc/save")
    Observable<NetResult<RTCResult>> createRTCRoom(@Header("authorization") String authorization, @Field("liveid") String liveId, @Field("rtc_version") String rtc_version);

    @FormUrlEncoded
    @POST("rtc/join")
    Observable<NetResult> joinRTC(@Header("authorization") String authorization, @Field("liveid") String liveId, @Field("rtcid") String rtcId);

    @GET("rtc/notify")
    Observable<NetResult> notifyRTC(@Header("authorization") String authorization, @Query("rtcid") String rtcId,
                             @Query("rtc_version") String rtc_version);

    /**
     * Only this list sends a "ts" value alongside pageNum; follow and hot are paged by pageNum
     * alone.
     */
    @GET("latest")
    Observable<NetResult<DataList<LiveResult>>> getLatest(@Header("authorization") String authorization, @Query("pageNum") int page, @Query("ts") String ts);

    @GET("follow")
    Observable<NetResult<DataList<LiveResult>>> getFollow(@Header("authorization") String authorization, @Query("pageNum") int page);

    @GET("hot")
    Observable<NetResult<DataList<LiveResult>>> getHot(@Header("authorization") String authorization, @Query("pageNum") int page);

    /**
     * Returns a raw NetResult, so only the envelope's status is available to the caller.
     */
    @GET("identify")
    Observable<NetResult> identify(@Header("authorization") String authorization);

    @GET("banners")
    Observable<NetResult<List<ADResult>>> getAd(@Header("authorization") String authorization);
}
