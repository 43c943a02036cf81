/*
 * Wraps the user endpoints under /api/v3/android/user/ behind one shared UserClient: search,
 * profile lookup and update, follow toggling, revenues, follower and following lists, and
 * reporting a user. Every method runs its UserService call on the io scheduler and passes the
 * NetResult through ApiConfig.checkResult. Most methods then unwrap data and deliver it to the
 * caller's Observer on the Android main thread. setFollow instead passes on the whole NetResult,
 * and observeUser returns its Observable without switching to the main thread.
 */
package com.quaronia.tutulive.dlnet.api2;

import com.quaronia.tutulive.dlnet.api.ApiConfig;
import com.quaronia.tutulive.dlnet.entity.DataList;
import com.quaronia.tutulive.dlnet.entity.NetResult;
import com.quaronia.tutulive.dlnet.entity.RevenueResult;
import com.quaronia.tutulive.dlnet.entity.UserResult;
import com.quaronia.tutulive.dlnet.service.UserService;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;
import retrofit2.Retrofit;

import java.util.List;
import java.util.Map;

public class UserClient {
    private static UserClient instance = null;

    /**
     * Computed once at class load. The paths in UserService resolve under this user path.
     */
    private static final String BASE_URL = ApiConfig.getApiUrl() + "/api/v3/android/user/";
    private Retrofit retrofit;
    private UserService userService;

    private UserClient() {
        retrofit = ApiConfig.createRetrofit(BASE_URL);
        userService = retrofit.create(UserService.class);
    }

    /**
     * Double-checked creation: the second null test, made under the class lock, keeps racing
     * threads from building two clients.
     */
    public static UserClient getInstance() {
        if (instance == null) {
            synchronized (UserClient.class) {
                if (instance == null) {
                    instance = new UserClient();
                }
            }
        }
        return instance;
    }

    /**
     * 搜索用户
     * */
    public void searchUser(String keyword, String query, Observer<List<UserResult>> callback) {
        // subscribeOn comes before map here, unlike in ReportClient, but the order has no effect
        // on threads. subscribeOn only picks where the source subscribes, so map still runs on the
        // io thread that emits the reply.
        userService.searchUser(keyword, query)
                .subscribeOn(Schedulers.io())
                .map(new Function<NetResult<List<UserResult>>, List<UserResult>>() {
                    @Override
                    public List<UserResult> apply(NetResult<List<UserResult>> netResult) throws Exception {
                        ApiConfig.checkResult(netResult);
                        return netResult.data;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(callback);
    }

    /**
     * 获取用户信息
     */
    public void showUser(String uid, String userId, Observer<UserResult> callback) {
        // keyword and query are forwarded unchanged in searchUser. Here uid and userId go to show
        // in that order, and the unwrapped UserResult is delivered on the main thread.
        userService.show(uid, userId)
                .subscribeOn(Schedulers.io())
                .map(new Function<NetResult<UserResult>, UserResult>() {
                    @Override
                    public UserResult apply(NetResult<UserResult> netResult) throws Exception {
                        ApiConfig.checkResult(netResult);
                        return netResult.data;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(callback);
    }

    /**
     * Subscribes on io but adds no observeOn, so the UserResult and any error reach the subscriber
     * on an io thread. A subscriber that updates views must switch to the main thread itself.
     */
    public Observable<UserResult> observeUser(String uid, String userId) {
        return userService.show(uid, userId)
                .map(new Function<NetResult<UserResult>, UserResult>() {
                    @Override
                    public UserResult apply(NetResult<UserResult> netResult) throws Exception {
                        ApiConfig.checkResult(netResult);
                        return netResult.data;
                    }
                })
                .subscribeOn(Schedulers.io());
    }

    /**
     * 更新用户资料
     */
    public void updateUser(String uid, Map<String, String> params, Observer<UserResult> callback) {
        // params is passed to update unchanged; no keys are added, removed or checked here.
        userService.update(uid, params)
                .subscribeOn(Schedulers.io())
                .map(new Function<NetResult<UserResult>, UserResult>() {
                    @Override
                    public UserResult apply(NetResult<UserResult> netResult) throws Exception {
                        ApiConfig.checkResult(netResult);
                        return netResult.data;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(callback);
    }

    /**
     * 关注、取消关注
     * @param uid 当前用户uid
     * @param userId 被关注用户uid
     * @param isFollow true-进行关注, false-取消关注
     */
    public void setFollow(String uid, String userId, String token, boolean isFollow, Observer<NetResult> callback) {
        (isFollow ? userService.follow(uid, userId, token) : userService.defollow(uid, userId, token))
                .map(new Function<NetResult, NetResult>() {
            @Override
            public NetResult apply(NetResult netResult) throws Exception {
                // The ternary picks follow or defollow before the chain is built, so both
                // directions share this check and the same threads. For example, isFollow false
                // sends defollow(uid, userId, token).
                ApiConfig.checkResult(netResult);
                // The whole NetResult is emitted rather than its data, so the observer receives
                // the envelope itself once checkResult lets it through.
                return netResult;
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(callback);
    }

    /**
     * 获取收益列表
     */
    public void fetchRevenues(String uid, String userId, Observer<List<RevenueResult>> callback) {
        // Takes no page argument, unlike fetchFollowers and fetchFollowings. Whatever list the
        // server returns arrives in a single emission.
        userService.revenues(uid, userId)
                .map(new Function<NetResult<List<RevenueResult>>, List<RevenueResult>>() {
                    @Override
                    public List<RevenueResult> apply(NetResult<List<RevenueResult>> netResult) throws Exception {
                        ApiConfig.checkResult(netResult);
                        return netResult.data;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(callback);
    }

    /**
     * 获取粉丝列表
     */
    public void fetchFollowers(String uid, String userId, int page, Observer<DataList<UserResult>> callback) {
        // page is forwarded unchanged, and the DataList is delivered as the server built it, so
        // the caller must track which page to ask for next.
        userService.getFollowers(uid, userId, page)
                .map(new Function<NetResult<DataList<UserResult>>, DataList<UserResult>>() {
                    @Override
                    public DataList<UserResult> apply(NetResult<DataList<UserResult>> netResult) throws Exception {
                        ApiConfig.checkResult(netResult);
                        return netResult.data;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(callback);
    }

    /**
     * 获取关注列表
     */
    public void fetchFollowings(String uid, String userId, int page, Observer<DataList<UserResult>> callback) {
        // Mirrors fetchFollowers but calls getFollowings, with the same paging and the same
        // unwrapping.
        userService.getFollowings(uid, userId, page)
                .map(new Function<NetResult<DataList<UserResult>>, DataList<UserResult>>() {
                    @Override
                    public DataList<UserResult> apply(NetResult<DataList<UserResult>> netResult) throws Exception {
                        ApiConfig.checkResult(netResult);
                        return netResult.data;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(callback);
    }

    /**
     * 举报
     * @param uid 当前用户uid
     * @param reason 举报原因
     */
    public void reportUser(String uid, String token, int type, String reason,
                           String saveVideo, String streamId, int epId, Observer<UserResult> callback) {
        // The observer receives a UserResult unwrapped from data. type, saveVideo, streamId and
        // epId are forwarded unchanged.
        userService.report(uid, token, type, reason, saveVideo, streamId, epId)
                .map(new Function<NetResult<UserResult>, UserResult>() {
                    @Override
                    public UserResult apply(NetResult<UserResult> netResult) throws Exception {
                        ApiConfig.checkResult(netResult);
                        return netResult.data;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(callback);
    }
}
