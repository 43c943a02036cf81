/*
 * Exposes two quiz calls from MillionService, each run on the RxJava io scheduler, checked with
 * ApiConfig.checkResult, unwrapped to its data and delivered to the caller's Observer on the
 * Android main thread. One lazily built instance owns the Retrofit and the service created from
 * it.
 */
package com.quaronia.tutulive.dlnet.api2;

import com.quaronia.tutulive.dlnet.api.ApiConfig;
import com.quaronia.tutulive.dlnet.entity.GuessPrize;
import com.quaronia.tutulive.dlnet.entity.GuessResultStatus;
import com.quaronia.tutulive.dlnet.entity.NetResult;
import com.quaronia.tutulive.dlnet.service.MillionService;

import io.reactivex.functions.Function;
import io.reactivex.Observer;

public class MillionApi {
    private static MillionApi instance;
    private MillionService millionService;

    private static final String baseUrl = ApiConfig.getApiUrl() + "/api/v3/million/";
    /**
     * Built once in the constructor and held for the life of the single instance.
     */
    private retrofit2.Retrofit retrofit;

    public static MillionApi getInstance() {
        if (instance == null) {
            synchronized (MillionApi.class) {
                if (instance == null) {
                    instance = new MillionApi();
                }
            }
        }
        return instance;
    }

    private MillionApi() {
        retrofit = ApiConfig.createRetrofit(baseUrl);
        millionService = retrofit.create(MillionService.class);
    }

    /**
     * Forwards animationUuid and animationUuid2 as separate arguments in that order, with guessId
     * and the integer answer between them.
     */
    public void answer(String token, String animationUuid, String guessId, int answer, String animationUuid2, Observer<GuessResultStatus> callback){
        millionService.answer(token, animationUuid, guessId, answer, animationUuid2)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .map(new Function<NetResult<GuessResultStatus>, GuessResultStatus>() {
                    @Override
                    public GuessResultStatus apply(NetResult<GuessResultStatus> information) throws Exception {
                        ApiConfig.checkResult(information);
                        return information.data;
                    }
                })
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(callback);
    }

    /**
     * Fetches the prize for one animation uuid through the same check-and-unwrap step as answer.
     */
    public void prize(String token,String animationUuid, Observer<GuessPrize> callback){
        millionService.prize(token, animationUuid)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .map(new Function<NetResult<GuessPrize>, GuessPrize>() {
                    @Override
                    public GuessPrize apply(NetResult<GuessPrize> information) throws Exception {
                        ApiConfig.checkResult(information);
                        return information.data;
                    }
                })
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(callback);
    }
}
