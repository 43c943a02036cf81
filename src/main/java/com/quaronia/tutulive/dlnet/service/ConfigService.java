/*
 * Retrofit interface for read-only configuration lookups, each a GET with the authorization header
 * whose response arrives as an RxJava Observable wrapping a NetResult. Relative paths resolve
 * against the base URL of whatever Retrofit instance builds it. Most calls return a list payload,
 * while the share template, app config and launch banner return a single object. Each method is
 * independent, so no call order is needed.
 */
package com.quaronia.tutulive.dlnet.service;

import com.quaronia.tutulive.dlnet.entity.ADResult;
import com.quaronia.tutulive.dlnet.entity.AppConfigResult;
import com.quaronia.tutulive.dlnet.entity.ConversionResult;
import com.quaronia.tutulive.dlnet.entity.GiftResult;
import com.quaronia.tutulive.dlnet.entity.NetResult;
import com.quaronia.tutulive.dlnet.entity.ProductResult;
import com.quaronia.tutulive.dlnet.entity.ReportResult;
import com.quaronia.tutulive.dlnet.entity.ShareTemplate;
import com.quaronia.tutulive.dlnet.entity.VipConfigResult;

import io.reactivex.Observable;

import java.util.List;

import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Query;

public interface ConfigService {
    @GET("vip/config/list")
    Observable<NetResult<List<VipConfigResult>>> getVipConfig(@Header("authorization") String authorization);

    /**
     * This endpoint and weChatList both decode into ProductResult lists even though they hit
     * different paths.
     */
    @GET("android/product/list")
    Observable<NetResult<List<ProductResult>>> getPaymentConfig(@Header("authorization") String authorization);

    @GET("pay/weixin/list")
    Observable<NetResult<List<ProductResult>>> weChatList(@Header("authorization") String authorization);

    /**
     * "os" is sent as an int query parameter here and in getAppConfig, whereas LiveService.save
     * sends its "os" field as a string.
     */
    @GET("android/share/template")
    Observable<NetResult<ShareTemplate>> getShareTemplate(@Header("authorization") String authorization, @Query("os") int os);

    /**
     * Both the version string and the os code go out as query parameters, so a null version makes
     * Retrofit drop that parameter from the URL.
     */
    @GET("config/list")
    Observable<NetResult<AppConfigResult>> getAppConfig(@Header("authorization") String authorization, @Query("version") String version, @Query("os") int os);

    @GET("ruler/list")
    Observable<NetResult<List<ReportResult>>> getReportConfig(@Header("authorization") String authorization);

    @GET("gift/list")
    Observable<NetResult<List<GiftResult>>> getGifts(@Header("authorization") String authorization);

    @GET("conversion/list")
    Observable<NetResult<List<ConversionResult>>> getConversionConfig(@Header("authorization") String authorization);


    /**
     * Unlike LiveService.getAd, which returns a list of ADResult, this returns one ADResult.
     */
    @GET("banner/launch")
    Observable<NetResult<ADResult>> getLaunchBanner(@Header("authorization") String authorization);


}
