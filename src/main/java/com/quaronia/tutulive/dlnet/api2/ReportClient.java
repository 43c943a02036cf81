/*
 * Sends client reports for location, startup, live sessions, videos, payments and app start
 * through one shared ReportClient. Each public method calls the matching ReportService endpoint
 * and passes the NetResult reply through ApiConfig.checkResult. The request runs on the RxJava io
 * scheduler, and the checked NetResult reaches the caller's Observer on the Android main thread.
 * The methods return nothing, so the Observer is the only place to see success or failure, or to
 * get the Disposable that cancels the request.
 */
package com.quaronia.tutulive.dlnet.api2;

import com.quaronia.tutulive.dlnet.api.ApiConfig;
import com.quaronia.tutulive.dlnet.entity.NetResult;
import com.quaronia.tutulive.dlnet.service.ReportService;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.Observer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;
import retrofit2.Retrofit;

public class ReportClient {
    /**
     * Holds the one shared client. It is created on the first getInstance call and never cleared,
     * so every caller uses the same Retrofit object and service proxy.
     */
    private static ReportClient instance = null;

    /**
     * Computed once when the class loads, so the API root that ApiConfig returns at that moment is
     * used for the rest of the process. Every report path resolves under /api/v3/.
     */
    private static final String BASE_URL = ApiConfig.getApiUrl() + "/api/v3/";
    private Retrofit retrofit;
    private ReportService reportService;
    private ReportClient() {
        // The Retrofit object and the service proxy are built once here, and every report method
        // reuses them.
        retrofit = ApiConfig.createRetrofit(BASE_URL);
        reportService = retrofit.create(ReportService.class);
    }

    /**
     * Double-checked creation: after the first build, the outer null test skips the lock. The
     * inner test, made while holding the class lock, stops two threads that both saw null from
     * each building a client.
     */
    public static ReportClient getInstance() {
        if (instance == null) {
            synchronized (ReportClient.class) {
                if (instance == null) {
                    instance = new ReportClient();
                }
            }
        }
        return instance;
    }

    public void reportLocation(String uid, String token, String address, String city, String country,
                               String district, Observer<NetResult> callback) {
        // The chain is cold, so nothing is sent until subscribe(callback) runs at its end. Each
        // call to this method sends one new request.
        reportService.locationReport(uid, token, address, city, country, district)
                .map(new Function<NetResult, NetResult>() {
                    @Override
                    public NetResult apply(NetResult netResult) throws Exception {
                        // The reply goes through checkResult before the observer sees it. If
                        // checkResult throws, RxJava sends that exception to onError, and onNext
                        // is never called.
                        ApiConfig.checkResult(netResult);
                        return netResult;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(callback);
    }

    public void reportStartup(String uid, String token, String appVersion, String channel, String country,
                              int network, String carrier, int sysCode, String sysName, String model, String osVersion,
                              String city, String extra, String other, Observer<NetResult> callback) {
        reportService.startupReport(uid, token,
                appVersion, channel, country,
                network, carrier, sysCode, sysName, model, osVersion,
                city, extra, other)
                .map(new Function<NetResult, NetResult>() {
                    @Override
                    public NetResult apply(NetResult netResult) throws Exception {
                        ApiConfig.checkResult(netResult);
                        return netResult;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(callback);
    }

    /**
     * 直播报告
     */
    public void reportLive(String uid, String token, int act, String streamId, long duration, String other, Observer<NetResult> callback) {
        // act 0 sends no extra info, any other act sends no duration
        if (act == 0) {
            // Example: act 0, duration 300 and other "x" send duration 300, and other is replaced
            // with an empty string.
            other = "";
        }
        else {
            // Example: act 2, duration 300 and other "x" send duration 0, and other stays "x".
            duration = 0L;
        }
        // The adjusted values are the local parameter copies. Java passes them by value, so the
        // caller's own variables are unchanged.
        reportService.liveReport(uid, token, act, streamId, duration, other)
                .map(new Function<NetResult, NetResult>() {
                    @Override
                    public NetResult apply(NetResult netResult) throws Exception {
                        ApiConfig.checkResult(netResult);
                        return netResult;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(callback);
    }

    /**
     * act, video and other are forwarded unchanged. Unlike reportLive, nothing is cleared based on
     * act.
     */
    public void reportVideo(String uid, String token, int act, String video, String other, Observer<NetResult> callback) {
        reportService.videoReport(uid, token, act, video, other)
                .map(new Function<NetResult, NetResult>() {
                    @Override
                    public NetResult apply(NetResult netResult) throws Exception {
                        ApiConfig.checkResult(netResult);
                        return netResult;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(callback);
    }

    /**
     * payInfo is sent as the single string the caller built; it is not parsed or formatted here.
     */
    public void reportPay(String uid, String token, String payInfo, Observer<NetResult> callback) {
        reportService.reportPay(uid, token, payInfo)
                .map(new Function<NetResult, NetResult>() {
                    @Override
                    public NetResult apply(NetResult netResult) throws Exception {
                        ApiConfig.checkResult(netResult);
                        return netResult;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(callback);
    }
    /**
     * app启动初始化接口
     */
    public void reportStartApp(String appVersion, String channel, String country, String city,
                               int network, String carrier, int sysCode, String sysName,
                               String model, String osVersion, String uid, String token, Observer<NetResult> callback) {
        // uid and token come last here, which matches startAppReport's parameter order.
        // reportStartup puts them first, so arguments cannot be copied between the two calls in
        // the same order.
        reportService.startAppReport(appVersion, channel,
                country, city,
                network, carrier, sysCode, sysName, model, osVersion,
                uid, token).map(new Function<NetResult, NetResult>() {
            @Override
            public NetResult apply(NetResult netResult) throws Exception {
                ApiConfig.checkResult(netResult);
                return netResult;
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(callback);

    }
}
