/*
 * Wraps LiveService calls for listing, creating, finishing and reading lives, fetching ads, and
 * RTC room setup. Every call checks the NetResult with ApiConfig.checkResult inside map on the io
 * scheduler. Observer-based methods deliver on the Android main thread. createLiveObservable
 * returns its Observable instead, and notifyRTC and joinRTC subscribe internally and drop both
 * results and errors.
 */
package com.quaronia.tutulive.dlnet.api2;

import com.quaronia.tutulive.dlnet.api.ApiConfig;
import com.quaronia.tutulive.dlnet.entity.ADResult;
import com.quaronia.tutulive.dlnet.entity.DataList;
import com.quaronia.tutulive.dlnet.entity.LiveResult;
import com.quaronia.tutulive.dlnet.entity.NetResult;
import com.quaronia.tutulive.dlnet.entity.RTCResult;
import com.quaronia.tutulive.dlnet.service.LiveService;

import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.Observable;
import io.reactivex.Observer;

import java.util.List;

public class LiveApi {
    /**
     * Retrofit resolves the service's relative paths against this base, which must keep its
     * trailing slash.
     */
    private static final String baseUrl = ApiConfig.getApiUrl() + "/api/v3/android/livevideo/";
    private static LiveApi instance;
    private retrofit2.Retrofit retrofit;
    private LiveService liveService;

    private LiveApi() {
        retrofit = ApiConfig.createRetrofit(baseUrl);
        liveService = retrofit.create(LiveService.class);
    }

    /**
     * Lazy singleton. The inner null check under the class lock stops a waiting thread from
     * building a second LiveApi.
     */
    public static LiveApi getInstance() {
        if (instance == null) {
            synchronized(LiveApi.class) {
                if (instance == null) {
                    instance = new LiveApi();
                }
            }
        }

        return instance;
    }

    /**
     * If checkResult throws or data is null (RxJava 2 map does not allow a null result), the
     * observer gets onError instead of onNext.
     */
    public void fetchHotLives(String id, int page, Observer<DataList<LiveResult>> observer) {
        liveService.getHot(id, page)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .map(new Function<NetResult<DataList<LiveResult>>, DataList<LiveResult>>() {
                    @Override
                    public DataList<LiveResult> apply(NetResult<DataList<LiveResult>> result) {
                        ApiConfig.checkResult(result);
                        return result.data;
                    }
                })
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * All seven arguments go straight to liveService.save in the same order. createLiveObservable
     * sends the same request, so the two methods must be kept in step when the signature changes.
     */
    public void createLive(String id, String title, String pre, String address, String extra, int expire, String target, Observer<LiveResult> observer) {
        liveService.save(id, title, pre, address, extra, expire, target)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .map(new Function<NetResult<LiveResult>, LiveResult>() {
                    @Override
                    public LiveResult apply(NetResult<LiveResult> result) {
                        ApiConfig.checkResult(result);
                        return result.data;
                    }
                })
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * Cold, so no request is sent until something subscribes, and each subscription sends its own
     * request. With no observeOn, the LiveResult is emitted on the io thread.
     */
    public Observable<LiveResult> createLiveObservable(String id, String title, String pre, String address, String extra, int expire, String target) {
        return liveService.save(id, title, pre, address, extra, expire, target)
                .map(new Function<NetResult<LiveResult>, LiveResult>() {
                    @Override
                    public LiveResult apply(NetResult<LiveResult> result) {
                        ApiConfig.checkResult(result);
                        return result.data;
                    }
                })
                .subscribeOn(io.reactivex.schedulers.Schedulers.io());
    }

    public void fetchLatestLives(String id, int page, String location, Observer<DataList<LiveResult>> observer) {
        liveService.getLatest(id, page, location)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .map(new Function<NetResult<DataList<LiveResult>>, DataList<LiveResult>>() {
                    @Override
                    public DataList<LiveResult> apply(NetResult<DataList<LiveResult>> result) {
                        ApiConfig.checkResult(result);
                        return result.data;
                    }
                })
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    public void finishLive(String id, String target, Observer<LiveResult> observer) {
        liveService.finish(id, target)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .map(new Function<NetResult<LiveResult>, LiveResult>() {
                    @Override
                    public LiveResult apply(NetResult<LiveResult> result) {
                        ApiConfig.checkResult(result);
                        return result.data;
                    }
                })
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    public void fetchLiveDetail(String id, String target, Observer<LiveResult> observer) {
        liveService.getDetail(id, target)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .map(new Function<NetResult<LiveResult>, LiveResult>() {
                    @Override
                    public LiveResult apply(NetResult<LiveResult> result) {
                        ApiConfig.checkResult(result);
                        return result.data;
                    }
                })
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    public void fetchAds(String token, Observer<List<ADResult>> observer) {
        liveService.getAd(token).
                subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .map(new Function<NetResult<List<ADResult>>, List<ADResult>>() {
                    @Override
                    public List<ADResult> apply(NetResult<List<ADResult>> result) {
                        ApiConfig.checkResult(result);
                        return result.data;
                    }
                })
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * "v2" is sent as a fixed third argument, as in notifyRTC. joinRTC passes vid in that position
     * instead.
     */
    public void createRTCRoom(String token, String aid, Observer<RTCResult> observer) {
        liveService.createRTCRoom(token, aid, "v2")
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .map(new Function<NetResult<RTCResult>, RTCResult>() {
                    @Override
                    public RTCResult apply(NetResult<RTCResult> result) {
                        ApiConfig.checkResult(result);
                        return result.data;
                    }
                })
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * Fire-and-forget, so the caller gets no result. Passing an error consumer, even an empty one,
     * keeps RxJava from sending a network or checkResult failure to its global error handler, so
     * failures are silently dropped.
     */
    public void notifyRTC(String token, String aid) {
        liveService.notifyRTC(token, aid, "v2")
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .map(new Function<NetResult, NetResult>() {
                    @Override
                    public NetResult apply(NetResult result) {
                        ApiConfig.checkResult(result);
                        return result;
                    }
                })
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Consumer<NetResult>() {
                    @Override
                    public void accept(NetResult rtr) {

                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable t) {

                    }
                });
    }

    /**
     * Same fire-and-forget shape as notifyRTC, with vid taking the place of the fixed "v2"
     * argument.
     */
    public void joinRTC(String token, String aid, String vid) {
        liveService.joinRTC(token, aid, vid)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .map(new Function<NetResult, NetResult>() {
                    @Override
                    public NetResult apply(NetResult result) {
                        ApiConfig.checkResult(result);
                        return result;
                    }
                })
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Consumer<NetResult>() {
                    @Override
                    public void accept(NetResult rtr) {

                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable t) {

                    }
                });
    }
}
