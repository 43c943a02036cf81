/*
 * Gets the socket authorization token from the /api/v3/android/socket/ API through one shared
 * TokenClient. Both methods call TokenService.getToken, check the NetResult with
 * ApiConfig.checkResult and unwrap its data. fetchToken subscribes at once, using the io scheduler
 * and the main thread. observeToken instead returns the cold Observable so the caller can combine
 * it with other streams and choose the threads itself.
 */
package com.quaronia.tutulive.dlnet.api2;

import com.quaronia.tutulive.dlnet.api.ApiConfig;
import com.quaronia.tutulive.dlnet.entity.NetResult;
import com.quaronia.tutulive.dlnet.entity.TokenResult;
import com.quaronia.tutulive.dlnet.service.TokenService;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;
import retrofit2.Retrofit;

public class TokenClient {
    private static TokenClient instance = null;

    /**
     * The socket path is part of the base URL, so the paths in TokenService resolve under it.
     */
    private static final String BASE_URL = ApiConfig.getApiUrl() + "/api/v3/android/socket/";

    private TokenService tokenService;

    private TokenClient() {
        Retrofit retrofit = ApiConfig.createRetrofit(BASE_URL);
        tokenService = retrofit.create(TokenService.class);
    }

    /**
     * Same double-checked creation as the other clients: the lock is taken only while instance is
     * still null.
     */
    public static TokenClient getInstance() {
        if (instance == null) {
            synchronized (TokenClient.class) {
                if (instance == null) {
                    instance = new TokenClient();
                }
            }
        }
        return instance;
    }

    /**
     * 获取socket授权token
     */
    public void fetchToken(String userId, String token, String os, String version, Observer<TokenResult> callback) {
        // Sends the request immediately. The TokenResult, or any error from checkResult or the
        // network, arrives on the main thread.
        tokenService.getToken(userId, token, os, version)
                .map(new Function<NetResult<TokenResult>, TokenResult>() {
                    @Override
                    public TokenResult apply(NetResult<TokenResult> tokenResultNetResult) throws Exception {
                        ApiConfig.checkResult(tokenResultNetResult);
                        return tokenResultNetResult.data;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(callback);
    }

    /**
     * 获取socket授权token object
     */
    public Observable<TokenResult> observeToken(String userId, String token, String os, String version) {
        // No subscribeOn or observeOn is applied, so the request runs on whatever thread the
        // subscriber arranges. Nothing is sent until someone subscribes, and each new subscription
        // sends a new request.
        return tokenService.getToken(userId, token, os, version)
                .map(new Function<NetResult<TokenResult>, TokenResult>() {
                    @Override
                    public TokenResult apply(NetResult<TokenResult> tokenResultNetResult) throws Exception {
                        ApiConfig.checkResult(tokenResultNetResult);
                        // The same check-then-unwrap step as fetchToken. A null data field ends
                        // the stream with a NullPointerException in onError.
                        return tokenResultNetResult.data;
                    }
                });
    }
}
