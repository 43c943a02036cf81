package com.quaronia.tutulive.dlnet.api2;

import com.quaronia.tutulive.dlnet.api.ApiConfig;
import com.quaronia.tutulive.dlnet.entity.GuessPrize;
import com.quaronia.tutulive.dlnet.entity.GuessResultStatus;
import com.quaronia.tutulive.dlnet.entity.NetResult;
import com.quaronia.tutulive.dlnet.service.MillionService;

import io.reactivex.b.e;
import io.reactivex.f;

/**
 * Wrapper for the "/api/v3/million/" endpoints. It keeps both the built Retrofit object and the
 * service created from it.
 */
public class MillionApi {
    private static MillionApi instance;
    private MillionService millionService;

    private static final String baseUrl = ApiConfig.getApiUrl() + "/api/v3/million/";
    /**
     * Held so the same Retrofit object stays reachable after the constructor, not only through
     * millionService.
     */
    private retrofit2.m retrofit;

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
        millionService = retrofit.a(MillionService.class);
    }

    /**
     * animationUuid and animationUuid2 are separate arguments, forwarded in the order given;
     * answer is passed on as an unchanged int.
     */
    public void answer(String token, String animationUuid, String guessId, int answer, String animationUuid2, f<GuessResultStatus> callback){
        millionService.answer(token, animationUuid, guessId, answer, animationUuid2)
                .b(io.reactivex.d.a_2.b())
                .b(new e<NetResult<GuessResultStatus>, GuessResultStatus>() {
                    // Declared to throw Exception, so a checked exception may leave this step. The
                    // matching steps in UserApi and LotteryApi declare none.
                    @Override
                    public GuessResultStatus a(NetResult<GuessResultStatus> information) throws Exception {
                        ApiConfig.checkResult(information);
                        return information.data;
                    }
                })
                .a(io.reactivex.a.b.a_2.a())
                .a(callback);
    }

    public void prize(String token,String animationUuid, f<GuessPrize> callback){
        millionService.prize(token, animationUuid)
                .b(io.reactivex.d.a_2.b())
                .b(new e<NetResult<GuessPrize>, GuessPrize>() {
                    @Override
                    public GuessPrize a(NetResult<GuessPrize> information) throws Exception {
                        ApiConfig.checkResult(information);
                        return information.data;
                    }
                })
                .a(io.reactivex.a.b.a_2.a())
                .a(callback);
    }
}
