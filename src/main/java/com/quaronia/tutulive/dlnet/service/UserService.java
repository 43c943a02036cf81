/*
 * Handles follow and unfollow, paged follower and following lists, user search, profile lookup,
 * revenue, profile updates, feedback and reports. Every method sends the caller's token as the
 * authorization header and returns an RxJava Observable of NetResult. Calls share no state, so
 * each one carries the user id or options it needs.
 */
package com.quaronia.tutulive.dlnet.service;

import com.quaronia.tutulive.dlnet.entity.DataList;
import com.quaronia.tutulive.dlnet.entity.NetResult;
import com.quaronia.tutulive.dlnet.entity.RevenueResult;
import com.quaronia.tutulive.dlnet.entity.UserResult;

import io.reactivex.Observable;

import java.util.List;
import java.util.Map;

import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface UserService {
    /**
     * 取消关注
     */
    @POST("de_follow")
    @FormUrlEncoded
    Observable<NetResult> defollow(@Header("authorization") String token, @Field("loginid") String userId, @Field("following_loginid") String followId);

    /**
     * 意见反馈
     */
    @POST("feedback")
    @FormUrlEncoded
    Observable<NetResult<UserResult>> feedback(@Header("authorization") String token, @Field("loginid") String userId, @Field("content") String content, @Field("email") String email);

    /**
     * 关注
     */
    @POST("follow")
    @FormUrlEncoded
    Observable<NetResult> follow(@Header("authorization") String token, @Field("loginid") String userId, @Field("following_loginid") String followId);

    /**
     * 获取粉丝列表
     */
    @GET("followers/{loginid}")
    Observable<NetResult<DataList<UserResult>>> getFollowers(@Header("authorization") String token, @Path("loginid") String userId, @Query("pageNum") int pageNum);

    /**
     * 获取关注列表
     */
    @GET("followings/{loginid}")
    Observable<NetResult<DataList<UserResult>>> getFollowings(@Header("authorization") String token, @Path("loginid") String userId, @Query("pageNum") int pageNum);

    /**
     * 搜索用户
     */
    @POST("search")
    @FormUrlEncoded
    Observable<NetResult<List<UserResult>>> searchUser(@Header("authorization") String token, @Field("keywords") String keywords);

    /**
     * 获取用户相关信息
     */
    @GET("show/{loginid}")
    Observable<NetResult<UserResult>> show(@Header("authorization") String token, @Path("loginid") String userId);

    /**
     * Returns a RevenueResult list, the same element type as the daily revenue and consume rank
     * calls in OtherService. The path value is URL-encoded, so an id containing a slash cannot add
     * path segments.
     */
    @GET("revenues/{loginid}")
    Observable<NetResult<List<RevenueResult>>> revenues(@Header("authorization") String token, @Path("loginid") String userId);

    /**
     * 更新用户信息
     */
    @POST("update")
    @FormUrlEncoded
    Observable<NetResult<UserResult>> update(@Header("authorization") String token, @FieldMap Map<String, String> option);

    /**
     * 举报
     */
    @POST("report")
    @FormUrlEncoded
    Observable<NetResult<UserResult>> report(@Header("authorization") String token, @Field("loginid") String userId, @Field("content") int content, @Field("liveid") String liveId
    , @Field("shortid") String shortId, @Field("commentid") String commentid, @Field("type") int type);
}
