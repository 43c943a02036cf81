/*
 * Retrofit interface for a quiz game: answer posts a single round's answer for one exam in a game
 * and returns its status, and prize fetches the prize result for that game. Both send the
 * authorization header.
 */
package com.quaronia.tutulive.dlnet.service;

import com.quaronia.tutulive.dlnet.entity.GuessPrize;
import com.quaronia.tutulive.dlnet.entity.GuessResultStatus;
import com.quaronia.tutulive.dlnet.entity.NetResult;

import io.reactivex.Observable;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Header;
import retrofit2.http.POST;

public interface MillionService {
    /**
     * Round is sent as an int and the answer as a string.
     */
    @FormUrlEncoded
    @POST("answer")
    Observable<NetResult<GuessResultStatus>> answer(@Header("authorization") String authorization, @Field("millionid") String millionid, @Field("examid") String examid, @Field("round") int round, @Field("answer") String answer);

    @FormUrlEncoded
    @POST("prize")
    Observable<NetResult<GuessPrize>> prize(@Header("authorization") String authorization, @Field("millionid") String millionid);
}
