/*
 * Posts telemetry to the server: stream statistics, app start and device details, live and
 * short-video behaviour, socket logs, payment logs, DNS results and location. Every method is a
 * form-encoded POST whose reply is an untyped NetResult, so callers can only check the outcome and
 * get no payload. startAppReport is the only call without an authorization header, so it can run
 * before a token exists.
 */
package com.quaronia.tutulive.dlnet.service;

import com.quaronia.tutulive.dlnet.entity.NetResult;

import io.reactivex.Observable;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Header;
import retrofit2.http.POST;

/**
 * liveReport and videoReport post to the same android/user/behaviors path. liveReport adds liveid
 * and time_duration, videoReport adds shortid, and both send an int type alongside share_way.
 */
public interface ReportService {
    /**
     * Sends frame, bitrate and buffer as strings and os as an int, while the other reports send os
     * as a String. Retrofit converts either with String.valueOf, so os=1 looks the same in the
     * form body either way.
     */
    @FormUrlEncoded
    @POST("android/msg/reportStreamLog")
    Observable<NetResult> reportStreamLog(@Header("authorization") String token,
                                      @Field("loginid") String loginid,
                                      @Field("liveid") String liveid,
                                      @Field("frame") String frame,
                                      @Field("bitrate") String bitrate,
                                      @Field("buffer") String buffer,
                                      @Field("os") int os,
                                      @Field("payload") String payload);

    /**
     * Sends twelve device fields with no authorization header. These are the same fields
     * startupReport sends, minus push_token. nt and sid are ints and ts is a preformatted string.
     */
    @FormUrlEncoded
    @POST("report/startapp")
    Observable<NetResult> startAppReport(@Field("os") String os,
                                      @Field("dm") String dm,
                                      @Field("mac") String mac,
                                      @Field("ver") String ver,
                                      @Field("nt") int nt,
                                      @Field("fudid") String fudid,
                                      @Field("sid") int sid,
                                      @Field("apptype") String apptype,
                                      @Field("ts") String ts,
                                      @Field("appname") String appname,
                                      @Field("mpb") String mpb,
                                      @Field("osver") String osver);


    /**
     * Posts to report/deviceinfo with the authorization header and the same twelve fields plus
     * push_token. A null push_token is left out of the body rather than sent empty.
     */
    @FormUrlEncoded
    @POST("report/deviceinfo")
    Observable<NetResult> startupReport(@Header("authorization") String token,
                                        @Field("os") String os,
                                        @Field("dm") String dm,
                                        @Field("mac") String mac,
                                        @Field("ver") String ver,
                                        @Field("nt") int nt,
                                        @Field("fudid") String fudid,
                                        @Field("sid") int sid,
                                        @Field("apptype") String apptype,
                                        @Field("ts") String ts,
                                        @Field("appname") String appname,
                                        @Field("mpb") String mpb,
                                        @Field("osver") String osver,
                                        @Field("push_token") String push_token);

    /**
     * 直播时长上报
     */
    @POST("android/user/behaviors")
    @FormUrlEncoded
    Observable<NetResult> liveReport(@Header("authorization") String token,
                                             @Field("loginid") String userId,
                                             @Field("type") int type,
                                             @Field("liveid") String liveId,
                                             @Field("time_duration") long time,
                                             @Field("share_way") String share);

    /**
     * 短视频行为上报
     */
    @POST("android/user/behaviors")
    @FormUrlEncoded
    Observable<NetResult> videoReport(@Header("authorization") String token,
                                             @Field("loginid") String userId,
                                             @Field("type") int type,
                                             @Field("shortid") String shortId,
                                             @Field("share_way") String share);

    /**
     * socketio日志上报
     */
    @POST("report/socketio")
    @FormUrlEncoded
    Observable<NetResult> reportSocketIO(@Header("authorization") String token,
                                                 @Field("ts") String ts,
                                                 @Field("content") String content,
                                                 @Field("liveid") String liveId,
                                                 @Field("loginid") String loginid);
    /**
     * 上报支付日志
     */
    @POST("report/applepaylog")
    @FormUrlEncoded
    Observable<NetResult> reportPay(@Header("authorization") String token, @Field("ts") String ts,
                                                 @Field("content") String content);

    /**
     * DNS解析结果
     */
    @POST("report/applepaylog")
    @FormUrlEncoded
    Observable<NetResult> dnsParseReport(@Header("authorization") String token, @Field("ts") String ts,
                                           @Field("content") String content);

    /**
     * 位置上报
     */
    @POST("report/position")
    @FormUrlEncoded
    Observable<NetResult> locationReport(@Header("authorization") String token, @Field("address") String address,
                                           @Field("device_tokens") String device_tokens,
                                           @Field("os") String os,
                                           @Field("ver") String ver,
                                           @Field("ts") String ts);
}
