/*
 * Wraps two CheckInService calls on a Retrofit client whose base is the API URL plus the v3
 * checkin path, and that client is built once for the singleton. Each public method starts its
 * request on the RxJava io scheduler. It runs ApiConfig.checkResult on the NetResult inside map,
 * so anything that call throws reaches the observer's onError, and it delivers to the observer on
 * the Android main thread.
 */
package com.quaronia.tutulive.dlnet.api2;

import com.quaronia.tutulive.dlnet.api.ApiConfig;
import com.quaronia.tutulive.dlnet.entity.CheckResult;
import com.quaronia.tutulive.dlnet.entity.NetResult;
import com.quaronia.tutulive.dlnet.service.CheckInService;

import io.reactivex.functions.Function;
import io.reactivex.Observer;

public class CheckInApi {
    private static final String baseUrl = ApiConfig.getApiUrl() + "/api/v3/checkin/";
    private static CheckInApi instance;
    private CheckInService service;

    private CheckInApi() {
        service = ApiConfig.createRetrofit(baseUrl).create(CheckInService.class);
    }

    /**
     * Creates the instance lazily. The second null check inside the class lock stops a thread that
     * was waiting on the lock from building another instance.
     */
    public static CheckInApi getInstance() {
        if (instance == null) {
            synchronized (CheckInApi.class) {
                if (instance == null) {
                    instance = new CheckInApi();
                }
            }
        }

        return instance;
    }

    public void saveCheckIn(String token, String aid, Observer<NetResult> observer) {
        service.save(token, aid)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .map(new Function<NetResult, NetResult>() {
                    @Override
                    public NetResult apply(NetResult result) {
                        ApiConfig.checkResult(result);
                        return result;
                    }
                })
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * Unlike saveCheckIn, which passes on the whole NetResult, this method unwraps data, so the
     * observer sees only the CheckResult payload. If data is null, RxJava 2 map rejects the null
     * and the observer gets onError instead.
     */
    public void checkIn(String token, String aid, Observer<CheckResult> observer) {
        service.check(token, aid)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .map(new Function<NetResult<CheckResult>, CheckResult>() {
                    @Override
                    public CheckResult apply(NetResult<CheckResult> result) {
                        ApiConfig.checkResult(result);
                        return result.data;
                    }
                })
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(observer);
    }
}
