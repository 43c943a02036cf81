package com.quaronia.tutulive.dlnet.api2;

import com.quaronia.tutulive.dlnet.api.ApiConfig;
import com.quaronia.tutulive.dlnet.entity.ADResult;
import com.quaronia.tutulive.dlnet.entity.DataList;
import com.quaronia.tutulive.dlnet.entity.LiveResult;
import com.quaronia.tutulive.dlnet.entity.NetResult;
import com.quaronia.tutulive.dlnet.entity.RTCResult;
import com.quaronia.tutulive.dlnet.service.LiveService;

import io.reactivex.b.d;
import io.reactivex.b.e;
import io.reactivex.d_2;
import io.reactivex.f;

import java.util.List;

/**
 * Singleton for the live-video endpoints. Request methods pass on only the data field, or the
 * whole NetResult for notifyRTC and joinRTC, once ApiConfig.checkResult has returned.
 */
public class LiveApi {
    /**
     * Read once at class initialization. Retrofit needs the trailing slash for relative paths to
     * stay under livevideo/.
     */
    private static final String baseUrl = ApiConfig.getApiUrl() + "/api/v3/android/livevideo/";
    private static LiveApi instance;
    private retrofit2.m retrofit;
    private LiveService liveService;

    private LiveApi() {
        retrofit = ApiConfig.createRetrofit(baseUrl);
        liveService = retrofit.a(LiveService.class);
    }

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

    public void fetchHotLives(String id, int page, f<DataList<LiveResult>> observer) {
        liveService.getHot(id, page)
                .b(io.reactivex.d.a_2.b())
                .b(new e<NetResult<DataList<LiveResult>>, DataList<LiveResult>>() {
                    @Override
                    public DataList<LiveResult> a(NetResult<DataList<LiveResult>> result) {
                        ApiConfig.checkResult(result);
                        return result.data;
                    }
                })
                .a(io.reactivex.a.b.a_2.a())
                .a(observer);
    }

    public void createLive(String id, String title, String pre, String address, String extra, int expire, String target, f<LiveResult> observer) {
        liveService.save(id, title, pre, address, extra, expire, target)
                .b(io.reactivex.d.a_2.b())
                .b(new e<NetResult<LiveResult>, LiveResult>() {
                    @Override
                    public LiveResult a(NetResult<LiveResult> result) {
                        ApiConfig.checkResult(result);
                        return result.data;
                    }
                })
                .a(io.reactivex.a.b.a_2.a())
                .a(observer);
    }

    /**
     * Sends the same save request as createLive, but returns the chain instead of taking an
     * observer, so the caller subscribes.
     */
    public d_2<LiveResult> createLiveObservable(String id, String title, String pre, String address, String extra, int expire, String target) {
        return liveService.save(id, title, pre, address, extra, expire, target)
                .b(new e<NetResult<LiveResult>, LiveResult>() {
                    @Override
                    public LiveResult a(NetResult<LiveResult> result) {
                        ApiConfig.checkResult(result);
                        return result.data;
                    }
                })
                .b(io.reactivex.d.a_2.b());
    }

    /**
     * location is passed through as given. Like fetchHotLives, this delivers a DataList page
     * rather than a plain list.
     */
    public void fetchLatestLives(String id, int page, String location, f<DataList<LiveResult>> observer) {
        liveService.getLatest(id, page, location)
                .b(io.reactivex.d.a_2.b())
                .b(new e<NetResult<DataList<LiveResult>>, DataList<LiveResult>>() {
                    @Override
                    public DataList<LiveResult> a(NetResult<DataList<LiveResult>> result) {
                        ApiConfig.checkResult(result);
                        return result.data;
                    }
                })
                .a(io.reactivex.a.b.a_2.a())
                .a(observer);
    }

    public void finishLive(String id, String target, f<LiveResult> observer) {
        liveService.finish(id, target)
                .b(io.reactivex.d.a_2.b())
                .b(new e<NetResult<LiveResult>, LiveResult>() {
                    @Override
                    public LiveResult a(NetResult<LiveResult> result) {
                        ApiConfig.checkResult(result);
                        return result.data;
                    }
                })
                .a(io.reactivex.a.b.a_2.a())
                .a(observer);
    }

    public void fetchLiveDetail(String id, String target, f<LiveResult> observer) {
        liveService.getDetail(id, target)
                .b(io.reactivex.d.a_2.b())
                .b(new e<NetResult<LiveResult>, LiveResult>() {
                    @Override
                    public LiveResult a(NetResult<LiveResult> result) {
                        ApiConfig.checkResult(result);
                        return result.data;
                    }
                })
                .a(io.reactivex.a.b.a_2.a())
                .a(observer);
    }

    public void fetchAds(String token, f<List<ADResult>> observer) {
        liveService.getAd(token).
                b(io.reactivex.d.a_2.b())
                .b(new e<NetResult<List<ADResult>>, List<ADResult>>() {
                    @Override
                    public List<ADResult> a(NetResult<List<ADResult>> result) {
                        ApiConfig.checkResult(result);
                        return result.data;
                    }
                })
                .a(io.reactivex.a.b.a_2.a())
                .a(observer);
    }

    public void createRTCRoom(String token, String aid, f<RTCResult> observer) {
        // The third argument is fixed at "v2". notifyRTC passes the same value, while joinRTC
        // sends vid in that position.
        liveService.createRTCRoom(token, aid, "v2")
                .b(io.reactivex.d.a_2.b())
                .b(new e<NetResult<RTCResult>, RTCResult>() {
                    @Override
                    public RTCResult a(NetResult<RTCResult> result) {
                        ApiConfig.checkResult(result);
                        return result.data;
                    }
                })
                .a(io.reactivex.a.b.a_2.a())
                .a(observer);
    }

    /**
     * Both handlers are empty, so a success, a result rejected by checkResult and a network error
     * are all dropped. The caller gets no signal either way.
     */
    public void notifyRTC(String token, String aid) {
        liveService.notifyRTC(token, aid, "v2")
                .b(io.reactivex.d.a_2.b())
                .b(new e<NetResult, NetResult>() {
                    @Override
                    public NetResult a(NetResult result) {
                        ApiConfig.checkResult(result);
                        return result;
                    }
                })
                .a(io.reactivex.a.b.a_2.a())
                .a(new d<NetResult>() {
                    @Override
                    public void a(NetResult rtr) {

                    }
                }, new d<Throwable>() {
                    @Override
                    public void a(Throwable t) {

                    }
                });
    }

    /**
     * Results and errors are dropped here the same way as in notifyRTC. vid is sent where
     * notifyRTC sends "v2".
     */
    public void joinRTC(String token, String aid, String vid) {
        liveService.joinRTC(token, aid, vid)
                .b(io.reactivex.d.a_2.b())
                .b(new e<NetResult, NetResult>() {
                    @Override
                    public NetResult a(NetResult result) {
                        ApiConfig.checkResult(result);
                        return result;
                    }
                })
                .a(io.reactivex.a.b.a_2.a())
                .a(new d<NetResult>() {
                    @Override
                    public void a(NetResult rtr) {

                    }
                }, new d<Throwable>() {
                    @Override
                    public void a(Throwable t) {

                    }
                });
    }
}
