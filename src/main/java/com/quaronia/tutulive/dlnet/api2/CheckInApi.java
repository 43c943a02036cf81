package com.quaronia.tutulive.dlnet.api2;

import com.quaronia.tutulive.dlnet.api.ApiConfig;
import com.quaronia.tutulive.dlnet.entity.CheckResult;
import com.quaronia.tutulive.dlnet.entity.NetResult;
import com.quaronia.tutulive.dlnet.service.CheckInService;

import io.reactivex.b.e;
import io.reactivex.f;

/**
 * Singleton for check-in requests, built lazily on the first getInstance call.
 */
public class CheckInApi {
    /**
     * Read once at class initialization. Retrofit needs the trailing slash for relative paths to
     * stay under checkin/.
     */
    private static final String baseUrl = ApiConfig.getApiUrl() + "/api/v3/checkin/";
    private static CheckInApi instance;
    private CheckInService service;

    private CheckInApi() {
        service = ApiConfig.createRetrofit(baseUrl).a(CheckInService.class);
    }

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

    /**
     * Passes on the whole NetResult rather than its data, so the observer gets the response
     * envelope once checkResult has returned.
     */
    public void saveCheckIn(String token, String aid, f<NetResult> observer) {
        service.save(token, aid)
                .b(io.reactivex.d.a_2.b())
                .b(new e<NetResult, NetResult>() {
                    @Override
                    public NetResult a(NetResult result) {
                        ApiConfig.checkResult(result);
                        return result;
                    }
                })
                .a(io.reactivex.a.b.a_2.a())
                .a(observer);
    }

    public void checkIn(String token, String aid, f<CheckResult> observer) {
        service.check(token, aid)
                .b(io.reactivex.d.a_2.b())
                .b(new e<NetResult<CheckResult>, CheckResult>() {
                    @Override
                    public CheckResult a(NetResult<CheckResult> result) {
                        ApiConfig.checkResult(result);
                        return result.data;
                    }
                })
                .a(io.reactivex.a.b.a_2.a())
                .a(observer);
    }
}
