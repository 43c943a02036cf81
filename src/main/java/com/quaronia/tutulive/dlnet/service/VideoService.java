/*
 * Declares Retrofit endpoints for live-video playback history, follow suggestions, tags and the
 * whole short-video lifecycle: saving upload metadata and covers, likes, reports, deletion,
 * comments, detail, listing and search. Retrofit builds the implementation at runtime, and each
 * call returns an RxJava Observable that sends nothing until it is subscribed. Every method sends
 * the caller's token in the authorization header. Paged lists take a pageNum and most wrap their
 * items in a NetResult holding a DataList. Calls with no typed payload return a raw NetResult. The
 * POST methods are form-encoded, so their arguments travel in the request body rather than the
 * URL.
 */
package com.quaronia.tutulive.dlnet.service;

import com.quaronia.tutulive.dlnet.entity.DataList;
import com.quaronia.tutulive.dlnet.entity.InitFollowResult;
import com.quaronia.tutulive.dlnet.entity.LiveTagResult;
import com.quaronia.tutulive.dlnet.entity.NetResult;
import com.quaronia.tutulive.dlnet.entity.PlaybackResult;
import com.quaronia.tutulive.dlnet.entity.RecommendFollowResult;
import com.quaronia.tutulive.dlnet.entity.SaveVideoResult;
import com.quaronia.tutulive.dlnet.entity.ShortVideoResult;
import com.quaronia.tutulive.dlnet.entity.VideoCommentResult;
import com.quaronia.tutulive.dlnet.entity.VideoDetailResult;

import io.reactivex.Observable;

import java.util.List;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface VideoService {

    /**
     * 获取视频直播历史视频列表
     */
    @GET("livehouse/livevideo/list")
    Observable<NetResult<DataList<PlaybackResult>>> liveVideoList(
        @Header("authorization") String token,
        @Query("highlightsid") String highlightsid,
        @Query("pageNum") int pageNum
                                                                   );


    /**
     * 视频初始化关注
     */
    @GET("video/follow/init")
    Observable<NetResult<InitFollowResult>> videoInitFollow(
        @Header("authorization") String token
                                                             );

    /**
     * 视频推荐关注
     */
    @GET("video/follow/recommend")
    Observable<NetResult<RecommendFollowResult>> followRecommend(
        @Header("authorization") String token
                                                                  );


    /**
     * Like and unlike are GET requests that name the video only by the shortid query value, and
     * the raw NetResult carries status with no typed data.
     */
    @GET("shortvideo/zan")
    Observable<NetResult> zanShortVideo(
        @Header("authorization") String token,
        @Query("shortid") String shortid
                                         );

    /**
     * Takes the same parameters as zanShortVideo but uses a separate path, so the caller toggles a
     * like by choosing which of the two to call.
     */
    @GET("shortvideo/unzan")
    Observable<NetResult> unzanShortVideo(
        @Header("authorization") String token,
        @Query("shortid") String shortid
                                           );


    /**
     * The annotation values set the form field names on the wire, so renaming a Java parameter is
     * harmless but changing an annotation value changes the request.
     */
    @FormUrlEncoded
    @POST("shortvideo/report")
    Observable<NetResult> reportShortVideo(
        @Header("authorization") String token,
        @Field("report_loginid") String report_loginid,
        @Field("shortid") String shortid,
        @Field("content") String content
                                            );

    /**
     * The payload is typed as Object, so whatever data the server returns is accepted without a
     * fixed shape.
     */
    @FormUrlEncoded
    @POST("shortvideo/del")
    Observable<NetResult<Object>> deleteShortVideo(
        @Header("authorization") String token, @Field("shortid") String shortid);

    /**
     * 视频标签列表
     */
    @GET("tag/list")
    Observable<NetResult<DataList<LiveTagResult>>> getTagList(
        @Header("authorization") String token, @Query("pageNum") int pageNum);

    /**
     * 保存短视频
     */
    @FormUrlEncoded
    @POST("shortvideo/save")
    Observable<NetResult<SaveVideoResult>> saveShortVideo(
        @Header("authorization") String token,
        @Field("os") int os,
        @Field("width") int width,
        @Field("height") int height,
        @Field("type") String type,
        @Field("size") long size,
        @Field("loginid") String loginid,
        @Field("title") String title,
        @Field("intro") String intro,
        @Field("interval") long interval,
        @Field("tags") String tags,
        @Field("thumbnail") String thumbnail,
        @Field("playback_url") String playbackUrl,
        @Field("show_geo") int show_geo);

    /**
     * Replaces the thumbnail of an already saved video, which is identified by shortid; this is
     * separate from the thumbnail that saveShortVideo sends at creation.
     */
    @FormUrlEncoded
    @POST("shortvideo/cover/save")
    Observable<NetResult> saveShortVideoCover(
        @Header("authorization") String token,
        @Field("shortid") String shortid,
        @Field("thumbnail") String thumbnail);

    /**
     * 获取个人短视频列表
     */
    @GET("user/shortvideo/list/{loginid}")
    Observable<NetResult<DataList<ShortVideoResult>>> getUserShortVideoList(
        @Header("authorization") String token,
        @Path("loginid") String loginid,
        @Query("pageNum") int pageNum);

    /**
     * No user id is sent, so the token in the header is the only identity this request carries.
     */
    @GET("shortvideo/following/list")
    Observable<NetResult<DataList<ShortVideoResult>>>
    getFollowShortVideoList(
        @Header("authorization") String token,
        @Query("pageNum") int pageNum
                           );


    /**
     * Unlike the other paged lists, the data here is a bare List rather than a DataList, so
     * callers get no DataList wrapper for this feed.
     */
    @GET("shortvideo/list")
    Observable<NetResult<List<ShortVideoResult>>> shortVideoList(
        @Header("authorization") String token,
        @Query("pageNum") int pageNum
                                                                  );

    /**
     * Comments are paged per video, and pageNum is passed through unchanged, so the caller must
     * use the server's numbering for the first page.
     */
    @GET("shortvideo/comment/list")
    Observable<NetResult<DataList<VideoCommentResult>>> shortVideoCommentList(
        @Header("authorization") String token,
        @Query("shortid") String shortid,
        @Query("pageNum") int pageNum
                                                                               );

    /**
     * Posts a top-level comment; saveShortVideoReply uses the same path and differs only in the
     * added reply_loginid and reply_loginname fields.
     */
    @FormUrlEncoded
    @POST("shortvideo/comment/save")
    Observable<NetResult<VideoCommentResult>> saveShortVideoComment(
        @Header("authorization") String token,
        @Field("shortid") String shortid,
        @Field("content") String content
                                                                     );

    /**
     * 保存短视频评论回复
     *
     * @param token            token
     * @param shortid          短视频ID
     * @param reply_loginid    回复的Login_id
     * @param reply_loginname  回复的Loginname
     * @param content          回复内容
     */
    @FormUrlEncoded
    @POST("shortvideo/comment/save")
    Observable<NetResult<VideoCommentResult>> saveShortVideoReply(
        @Header("authorization") String token,
        @Field("shortid") String shortid,
        @Field("reply_loginid") String reply_loginid,
        @Field("reply_loginname") String reply_loginname,
        @Field("content") String content
                                                                   );

    /**
     * Deletes one comment by its own id, not by the video's shortid.
     */
    @FormUrlEncoded
    @POST("shortvideo/comment/delete")
    Observable<NetResult> deleteShortVideoComment(
        @Header("authorization") String token,
        @Field("id") String id
                                                   );

    /**
     * shortid is substituted into the {shortid} segment of the URL path rather than sent as a
     * query or form field.
     */
    @GET("shortvideo/detail/{shortid}")
    Observable<NetResult<VideoDetailResult>> shortVideoDetail(
        @Header("authorization") String token,
        @Path("shortid") String shortid
                                                               );

    /**
     * Unlike the other paged lists, search sends pageNum and keyword as form fields in a POST body
     * rather than as query parameters.
     */
    @FormUrlEncoded
    @POST("video/search")
    Observable<NetResult<DataList<ShortVideoResult>>> videoSearch(
        @Header("authorization") String token,
        @Field("pageNum") int pageNum,
        @Field("keyword") String keyword
                                                                   );
}
