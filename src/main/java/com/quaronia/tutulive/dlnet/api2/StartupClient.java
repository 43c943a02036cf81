/*
 * Fetches startup data, namely the client IP record and the version configuration, from the
 * /api/v3/ API through one shared StartupClient. Each fetch runs its StartupService call on the io
 * scheduler and checks the NetResult with ApiConfig.checkResult. It then unwraps the data field
 * and delivers only that payload to the caller's Observer on the Android main thread.
 */
package com.quaronia.tutulive.dlnet.api2;

import com.quaronia.tutulive.dlnet.api.ApiConfig;
import com.quaronia.tutulive.dlnet.entity.IPResult;
import com.quaronia.tutulive.dlnet.entity.NetResult;
import com.quaronia.tutulive.dlnet.entity.VersionConfigResult;
import com.quaronia.tutulive.dlnet.service.StartupService;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.Observer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;
import retrofit2.Retrofit;

public class StartupClient {
    private static StartupClient instance = null;

    /**
     * Fixed when the class loads, from whatever ApiConfig.getApiUrl() returns at that moment.
     */
    private static final String BASE_URL = ApiConfig.getApiUrl() + "/api/v3/";

    private StartupService startupService;

    /**
     * Only the service proxy is kept as a field; the Retrofit object is needed only to create it.
     */
    private StartupClient() {
        Retrofit retrofit = ApiConfig.createRetrofit(BASE_URL);
        startupService = retrofit.create(StartupService.class);
    }

    /**
     * Locks only while instance is still null. The second check inside the lock keeps two racing
     * threads from building two clients.
     */
    public static StartupClient getInstance() {
        if (instance == null) {
            synchronized (StartupClient.class) {
                if (instance == null) {
                    instance = new StartupClient();
                }
            }
        }
        return instance;
    }

    /**
     * 获取ip
     */
    public void fetchIp(int type, Observer<IPResult> callback) {
        // type is forwarded to getIP unchanged.
        startupService.getIP(type)
                .map(new Function<NetResult<IPResult>, IPResult>() {
                    @Override
                    public IPResult apply(NetResult<IPResult> ipResultNetResult) throws Exception {
                        ApiConfig.checkResult(ipResultNetResult);
                        // Only the payload reaches the observer. If data is null, RxJava 2's map
                        // reports a NullPointerException to onError instead of emitting.
                        return ipResultNetResult.data;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(callback);
    }

    /**
     * 获取版本配置信息
     */
    public void fetchVersionConfig(String appKey, int appVersion, Observer<VersionConfigResult> callback) {
        // appVersion is an int here, while the report calls take the app version as a String.
        startupService.getVersionConfig(appKey, appVersion)
                .map(new Function<NetResult<VersionConfigResult>, VersionConfigResult>() {
                    @Override
                    public VersionConfigResult apply(NetResult<VersionConfigResult> versionConfigResultNetResult) throws Exception {
                        ApiConfig.checkResult(versionConfigResultNetResult);
                        return versionConfigResultNetResult.data;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(callback);
    }
}
