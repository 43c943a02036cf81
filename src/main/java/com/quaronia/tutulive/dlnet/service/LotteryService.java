/*
 * Retrofit interface for the lottery: activity lists, details, vote purchases, prize claims,
 * winners, messages and host and player rankings. Every method sends the authorization header.
 * Paged lists take pageNum and return a DataList, and per-activity calls identify the activity by
 * activityid, except winnerList, which uses treasureid.
 */
package com.quaronia.tutulive.dlnet.service;

import com.quaronia.tutulive.dlnet.entity.DataList;
import com.quaronia.tutulive.dlnet.entity.LotteryAwardResult;
import com.quaronia.tutulive.dlnet.entity.LotteryHostResult;
import com.quaronia.tutulive.dlnet.entity.LotteryLatestWinner;
import com.quaronia.tutulive.dlnet.entity.LotteryMsgResult;
import com.quaronia.tutulive.dlnet.entity.LotteryPayResult;
import com.quaronia.tutulive.dlnet.entity.LotteryPlayerResult;
import com.quaronia.tutulive.dlnet.entity.LotteryResult;
import com.quaronia.tutulive.dlnet.entity.LotteryVoteList;
import com.quaronia.tutulive.dlnet.entity.LotteryWinnerResult;
import com.quaronia.tutulive.dlnet.entity.NetResult;

import io.reactivex.Observable;

import java.util.List;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface LotteryService {
    /**
     * Only this list takes a "sort" int in addition to pageNum; latestList and recordList are
     * paged by pageNum alone.
     */
    @GET("list")
    Observable<NetResult<DataList<LotteryResult>>> totalList(@Header("authorization") String authorization, @Query("sort") int sort, @Query("pageNum") int pageNum);

    @GET("open/list")
    Observable<NetResult<DataList<LotteryResult>>> latestList(@Header("authorization") String authorization, @Query("pageNum") int pageNum);

    @GET("user/list")
    Observable<NetResult<DataList<LotteryResult>>> recordList(@Header("authorization") String authorization, @Query("pageNum") int pageNum);

    @GET("detail")
    Observable<NetResult<LotteryResult>> detail(@Header("authorization") String authorization, @Query("activityid") String id);

    @GET("user/votes")
    Observable<NetResult<LotteryVoteList>> findVotes(@Header("authorization") String authorization, @Query("activityid") String id);

    /**
     * Buys votes: vote_num is a long form field, and hostid names the host the votes go to.
     */
    @FormUrlEncoded
    @POST("order/pay")
    Observable<NetResult<LotteryPayResult>> orderPay(@Header("authorization") String authorization, @Field("activityid") String activityid, @Field("vote_num") long voteNum, @Field("hostid") String hostid);

    /**
     * Submits the winner's phone, location and username for the given activity and returns a
     * LotteryAwardResult.
     */
    @FormUrlEncoded
    @POST("winner/bind")
    Observable<NetResult<LotteryAwardResult>> awards(@Header("authorization") String authorization, @Field("activityid") String activityid, @Field("phone") String phone, @Field("location") String location, @Field("username") String username);

    @GET("winner/latest")
    Observable<NetResult<List<LotteryLatestWinner>>> latestWinner(@Header("authorization") String authorization);

    /**
     * Filters by "treasureid" rather than activityid and takes no page number.
     */
    @GET("winner/list")
    Observable<NetResult<DataList<LotteryWinnerResult>>> winnerList(@Header("authorization") String authorization, @Query("treasureid") String treasureid);

    @GET("user/message")
    Observable<NetResult<DataList<LotteryMsgResult>>> messageList(@Header("authorization") String authorization, @Query("pageNum") int pageNum);

    /**
     * Returns the host ranking for one activity as a DataList with no pageNum parameter.
     */
    @GET("hostRank")
    Observable<NetResult<DataList<LotteryHostResult>>> hostRanK(@Header("authorization") String authorization, @Query("activityid") String activityid);

    @GET("player/list")
    Observable<NetResult<DataList<LotteryPlayerResult>>> playerList(@Header("authorization") String authorization, @Query("activityid") String id);
}
