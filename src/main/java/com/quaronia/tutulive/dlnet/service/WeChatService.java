/*
 * Retrofit endpoints for an OAuth2 login flow: exchanging an authorization code for an access
 * token, refreshing that token, checking a token against an openid, and fetching user info.
 * getAccessToken and getUserInfo return Observables whose bodies are converted into result types.
 */
package com.quaronia.tutulive.dlnet.service;

import com.quaronia.tutulive.dlnet.entity.WXTokenResult;
import com.quaronia.tutulive.dlnet.entity.WXUserInfoResult;

import io.reactivex.Observable;

import okhttp3.ResponseBody;

import retrofit2.http.GET;
import retrofit2.http.Query;
import retrofit2.Call;

public interface WeChatService {

    /**
     * All four values go into the query string exactly as given, so the caller supplies the
     * grant_type value along with the code from the authorization step.
     */
    @GET("oauth2/access_token")
    Observable<WXTokenResult> getAccessToken(
        @Query("appid") String appid,
        @Query("secret") String secret,
        @Query("code") String code,
        @Query("grant_type") String grant_type
                                              );

    /**
     * The refresh and auth calls return Call<ResponseBody> and not a parsed result type, so the caller reads
     * the response itself.
     */
    @GET("oauth2/refresh_token")
    Call<ResponseBody> getRefreshToken(
        @Query("appid") String appid,
        @Query("grant_type") String grant_type,
        @Query("refresh_token") String refresh_token
                           );

    @GET("auth")
    Call<ResponseBody> getAuth(@Query("access_token") String access_token,
                       @Query("openid") String openid);

    @GET("userinfo")
    Observable<WXUserInfoResult> getUserInfo(
        @Query("access_token") String access_token,
        @Query("openid") String openid);

}
