/*
 * Wraps the short-video endpoints under /api/v3/ behind one shared VideoClient. They cover
 * follow-page setup and recommendations, video lists, detail, comments and replies, saving, likes,
 * reporting, deletion, tags, per-user videos, recorded-live lists and search. Every method calls
 * VideoService, subscribes on the io scheduler and passes the NetResult through
 * ApiConfig.checkResult, then delivers to the caller's Observer on the Android main thread. Calls
 * that fetch lists or records unwrap the data field; the like, unlike, report and delete calls
 * deliver the checked NetResult itself. Only the Retrofit object and the service proxy are stored,
 * so results are not kept between calls.
 */
package com.quaronia.tutulive.dlnet.api2;

import com.quaronia.tutulive.dlnet.api.ApiConfig;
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
import com.quaronia.tutulive.dlnet.service.VideoService;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.Observer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;
import retrofit2.Retrofit;

import java.util.List;

public class VideoClient {
    private static VideoClient instance = null;

    /**
     * Read once at class load. It uses the same /api/v3/ root as ReportClient and StartupClient.
     */
    private static final String BASE_URL = ApiConfig.getApiUrl() + "/api/v3/";

    private Retrofit retrofit;
    private VideoService videoService;

    private VideoClient() {
        retrofit = ApiConfig.createRetrofit(BASE_URL);
        videoService = retrofit.create(VideoService.class);
    }

    /**
     * Double-checked creation: the lock is taken only while instance is null, and the inner test
     * stops racing threads from each building a client.
     */
    public static VideoClient getInstance() {
        if (instance == null) {
            synchronized (VideoClient.class) {
                if (instance == null) {
                    instance = new VideoClient();
                }
            }
        }
        return instance;
    }

    /**
     * 视频关注页-初始化
     */
    public void initVideoFollow(String loginUid,  Observer<InitFollowResult> callback) {
        // Each call sends a new request when subscribe runs. Calling it twice gives two requests
        // and two sets of callbacks.
        videoService.videoInitFollow(loginUid)
                .subscribeOn(Schedulers.io())
                .map(new Function<NetResult<InitFollowResult>, InitFollowResult>() {
                    @Override
                    public InitFollowResult apply(NetResult<InitFollowResult> initFollowResultNetResult) throws Exception {
                        ApiConfig.checkResult(initFollowResultNetResult);
                        // The observer gets only the InitFollowResult. If data is null, RxJava 2's
                        // map ends the stream with a NullPointerException in onError.
                        return initFollowResultNetResult.data;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(callback);
    }

    /**
     * 视频关注页-推荐关注
     */
    public void fetchRecommendFollows(String loginUid,  Observer<RecommendFollowResult> callback) {
        // Takes only the login uid and no page, so the whole recommendation result arrives in one
        // emission.
        videoService.followRecommend(loginUid)
                .subscribeOn(Schedulers.io())
                .map(new Function<NetResult<RecommendFollowResult>, RecommendFollowResult>() {
                    @Override
                    public RecommendFollowResult apply(NetResult<RecommendFollowResult> recommendFollowResultNetResult) throws Exception {
                        ApiConfig.checkResult(recommendFollowResultNetResult);
                        return recommendFollowResultNetResult.data;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(callback);
    }

    /**
     * 视频关注页-视频列表
     */
    public void fetchFollowShortVideos(String loginUid, int page,  Observer<DataList<ShortVideoResult>> callback) {
        // page is forwarded unchanged, and the DataList is delivered as returned. Choosing the
        // next page is up to the caller.
        videoService.getFollowShortVideoList(loginUid, page)
                .subscribeOn(Schedulers.io())
                .map(new Function<NetResult<DataList<ShortVideoResult>>, DataList<ShortVideoResult>>() {
                    @Override
                    public DataList<ShortVideoResult> apply(NetResult<DataList<ShortVideoResult>> dataListNetResult) throws Exception {
                        ApiConfig.checkResult(dataListNetResult);
                        return dataListNetResult.data;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(callback);
    }

    /**
     * 获取视频详情
     */
    public void fetchShortVideoDetail(String loginUid, String videoId,  Observer<VideoDetailResult> callback) {
        // videoId is a String here, while saveShortVideo takes videoId as a long.
        videoService.shortVideoDetail(loginUid, videoId)
                .subscribeOn(Schedulers.io())
                .map(new Function<NetResult<VideoDetailResult>, VideoDetailResult>() {
                    @Override
                    public VideoDetailResult apply(NetResult<VideoDetailResult> videoDetailResultNetResult) throws Exception {
                        ApiConfig.checkResult(videoDetailResultNetResult);
                        return videoDetailResultNetResult.data;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(callback);
    }

    /**
     * 添加视频评论
     */
    public void saveShortVideoComment(String loginUid, String videoId, String content, Observer<VideoCommentResult> callback) {
        // The observer receives the VideoCommentResult taken from data, so the new comment's
        // record is available without fetching the list again.
        videoService.saveShortVideoComment(loginUid, videoId, content)
                .subscribeOn(Schedulers.io())
                .map(new Function<NetResult<VideoCommentResult>, VideoCommentResult>() {
                    @Override
                    public VideoCommentResult apply(NetResult<VideoCommentResult> commentResultNetResult) throws Exception {
                        ApiConfig.checkResult(commentResultNetResult);
                        return commentResultNetResult.data;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(callback);
    }

    /**
     * 回复评论
     */
    public void saveShortVideoReply(String loginUid, String commentId, String replyUid, String replyTo, String content,  Observer<VideoCommentResult> callback) {
        // All five values are forwarded in order. The reply comes back as the same
        // VideoCommentResult type that saveShortVideoComment returns.
        videoService.saveShortVideoReply(loginUid, commentId, replyUid, replyTo, content)
                .subscribeOn(Schedulers.io())
                .map(new Function<NetResult<VideoCommentResult>, VideoCommentResult>() {
                    @Override
                    public VideoCommentResult apply(NetResult<VideoCommentResult> commentResultNetResult) throws Exception {
                        ApiConfig.checkResult(commentResultNetResult);
                        return commentResultNetResult.data;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(callback);
    }

    /**
     * 获取评论列表
     */
    public void fetchShortVideoComments(String loginUid, String videoId, int commentMinId, Observer<DataList<VideoCommentResult>> callback) {
        // Paging uses commentMinId, an int forwarded unchanged, instead of the page number that
        // the other list calls take.
        videoService.shortVideoCommentList(loginUid, videoId, commentMinId)
                .subscribeOn(Schedulers.io())
                .map(new Function<NetResult<DataList<VideoCommentResult>>, DataList<VideoCommentResult>>() {
                    @Override
                    public DataList<VideoCommentResult> apply(NetResult<DataList<VideoCommentResult>> videoCommentResultNetResult) throws Exception {
                        ApiConfig.checkResult(videoCommentResultNetResult);
                        return videoCommentResultNetResult.data;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(callback);
    }

    /**
     * 删除视频评论
     */
    public void deleteShortVideoComment(String loginUid, String commentId,  Observer<NetResult> callback) {
        // Only the checked envelope is delivered. Reaching onNext means checkResult accepted the
        // reply; no local comment list changes here.
        videoService.deleteShortVideoComment(loginUid, commentId)
                .subscribeOn(Schedulers.io())
                .map(new Function<NetResult, NetResult>() {
                    @Override
                    public NetResult apply(NetResult netResult) throws Exception {
                        ApiConfig.checkResult(netResult);
                        return netResult;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(callback);
    }

    /**
     * 保存短视频
     */
    public void saveShortVideo(String loginUid, int videoDuration, int videoWidth, int videoHeight, String videoCovImg, long videoId,
                               String videoURL, String videoTags, String videoTitle, long videoSize,
                               String filterId, String filterStrength,
                               String beauty, int beautyStrength,
                               Observer<SaveVideoResult> callback) {
        // Fourteen values are passed to saveShortVideo by position. Swapping two of the same type,
        // such as videoWidth and videoHeight or filterId and filterStrength, still compiles but
        // sends the values in the wrong fields.
        videoService.saveShortVideo(loginUid, videoDuration, videoWidth, videoHeight,
                videoCovImg, videoId, videoURL, videoTags, videoTitle, videoSize,
                filterId, filterStrength, beauty, beautyStrength)
                .subscribeOn(Schedulers.io())
                .map(new Function<NetResult<SaveVideoResult>, SaveVideoResult>() {
                    @Override
                    public SaveVideoResult apply(NetResult<SaveVideoResult> saveVideoResultNetResult) throws Exception {
                        ApiConfig.checkResult(saveVideoResultNetResult);
                        // The observer sees only the SaveVideoResult unwrapped from data.
                        return saveVideoResultNetResult.data;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(callback);
    }

    /**
     * 点赞视频
     */
    public void zanShortVideo(String loginUid, String videoId,  Observer<NetResult> callback) {
        // Liking and unliking are separate calls, and this client keeps no liked state, so the
        // caller must pick which one to send.
        videoService.zanShortVideo(loginUid, videoId)
                .subscribeOn(Schedulers.io())
                .map(new Function<NetResult, NetResult>() {
                    @Override
                    public NetResult apply(NetResult netResult) throws Exception {
                        ApiConfig.checkResult(netResult);
                        return netResult;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(callback);
    }

    /**
     * 取消点赞视频
     */
    public void unzanShortVideo(String loginUid, String videoId, Observer<NetResult> callback) {
        // The same chain as zanShortVideo but against unzanShortVideo. The observer receives the
        // checked NetResult.
        videoService.unzanShortVideo(loginUid, videoId)
                .subscribeOn(Schedulers.io())
                .map(new Function<NetResult, NetResult>() {
                    @Override
                    public NetResult apply(NetResult netResult) throws Exception {
                        ApiConfig.checkResult(netResult);
                        return netResult;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(callback);
    }

    /**
     * 举报短视频
     */
    public void reportShortVideo(String loginUid, String viewerId, String videoId, String reason, Observer<NetResult> callback) {
        // loginUid, viewerId, videoId and reason are forwarded in that order; reason is sent as
        // given.
        videoService.reportShortVideo(loginUid, viewerId, videoId, reason)
                .subscribeOn(Schedulers.io())
                .map(new Function<NetResult, NetResult>() {
                    @Override
                    public NetResult apply(NetResult netResult) throws Exception {
                        ApiConfig.checkResult(netResult);
                        return netResult;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(callback);
    }

    /**
     * 删除短视频
     */
     public void deleteShortVideo(String loginUid, String videoId, Observer<NetResult> callback) {
        // Nothing local changes here. The observer learns the outcome only through the checked
        // NetResult or onError.
        videoService.deleteShortVideo(loginUid, videoId)
                .subscribeOn(Schedulers.io())
                .map(new Function<NetResult, NetResult>() {
                    @Override
                    public NetResult apply(NetResult netResult) throws Exception {
                        ApiConfig.checkResult(netResult);
                        return netResult;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(callback);
    }

    /**
     * 获取标签列表
     */
    public void fetchTags(String loginUid, int page, Observer<DataList<LiveTagResult>> callback) {
        // Tags are paged by page number; page is forwarded unchanged and the DataList is delivered
        // as returned.
        videoService.getTagList(loginUid, page)
                .subscribeOn(Schedulers.io())
                .map(new Function<NetResult<DataList<LiveTagResult>>, DataList<LiveTagResult>>() {
                    @Override
                    public DataList<LiveTagResult> apply(NetResult<DataList<LiveTagResult>> dataListNetResult) throws Exception {
                        ApiConfig.checkResult(dataListNetResult);
                        return dataListNetResult.data;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(callback);
    }

    /**
     * 获取用户视频列表
     * @param loginUid 当前登录用户ID
     * @param viewerId 被请求用户ID
     * @param page 页码
     */
    public void fetchUserShortVideos(String loginUid, String viewerId, int page, Observer<DataList<ShortVideoResult>> callback) {
        // Delivers a DataList, while fetchShortVideoList delivers a plain List of the same item
        // type.
        videoService.getUserShortVideoList(loginUid, viewerId, page)
                .subscribeOn(Schedulers.io())
                .map(new Function<NetResult<DataList<ShortVideoResult>>, DataList<ShortVideoResult>>() {
                    @Override
                    public DataList<ShortVideoResult> apply(NetResult<DataList<ShortVideoResult>> dataListNetResult) throws Exception {
                        ApiConfig.checkResult(dataListNetResult);
                        return dataListNetResult.data;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(callback);
    }

    /**
     * 获取短视频列表
     * @param loginUid 用户ID
     * @param page 页码
     */
    public void fetchShortVideoList(String loginUid, int page, Observer<List<ShortVideoResult>> callback) {
        // Unwraps a plain List instead of the DataList wrapper used by the other video list calls.
        videoService.shortVideoList(loginUid, page)
                .subscribeOn(Schedulers.io())
                .map(new Function<NetResult<List<ShortVideoResult>>, List<ShortVideoResult>>() {
                    @Override
                    public List<ShortVideoResult> apply(NetResult<List<ShortVideoResult>> listNetResult) throws Exception {
                        ApiConfig.checkResult(listNetResult);
                        return listNetResult.data;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(callback);
    }

    /**
     * 获取录播列表
     * @param loginUid 用户ID
     * @param page 页码
     */
    public void fetchLiveVideos(String loginUid, String viewerId, int page, Observer<DataList<PlaybackResult>> callback) {
        // Items are PlaybackResult rather than ShortVideoResult. loginUid, viewerId and page are
        // forwarded unchanged.
        videoService.liveVideoList(loginUid, viewerId, page)
                .subscribeOn(Schedulers.io())
                .map(new Function<NetResult<DataList<PlaybackResult>>, DataList<PlaybackResult>>() {
                    @Override
                    public DataList<PlaybackResult> apply(NetResult<DataList<PlaybackResult>> netResult) throws Exception {
                        ApiConfig.checkResult(netResult);
                        return netResult.data;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(callback);
    }

    /**
     * 搜索短视频
     */
    public void searchVideos(String uid, int page, String word, Observer<DataList<ShortVideoResult>> callback) {
        // Arguments go to videoSearch in the order uid, page, word. word is not trimmed or checked
        // for emptiness here.
        videoService.videoSearch(uid, page, word)
                .subscribeOn(Schedulers.io())
                .map(new Function<NetResult<DataList<ShortVideoResult>>, DataList<ShortVideoResult>>() {
                    @Override
                    public DataList<ShortVideoResult> apply(NetResult<DataList<ShortVideoResult>> netResult) throws Exception {
                        ApiConfig.checkResult(netResult);
                        return netResult.data;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(callback);
    }
}
