/*
 * Declares Retrofit endpoints for a range of server calls: blacklist changes and queries, room and
 * anchor listings, feed setup, socket server lookup, upload tokens, message and emoticon lists,
 * votes and tasks, account binding and SMS checks, revenue, payment providers, bank cards,
 * authority, monthly history and KPI data. Each method only describes a request. Retrofit builds
 * the implementation and returns an RxJava Observable that emits the parsed NetResult wrapper. No
 * state is shared between calls, so the caller passes the token and every identifier each time,
 * and nothing here enforces a call order.
 */
package com.quaronia.tutulive.dlnet.service;

import com.quaronia.tutulive.dlnet.entity.AccountResult;
import com.quaronia.tutulive.dlnet.entity.AnchorResult;
import com.quaronia.tutulive.dlnet.entity.BankcardResult;
import com.quaronia.tutulive.dlnet.entity.BlackResult;
import com.quaronia.tutulive.dlnet.entity.DataList;
import com.quaronia.tutulive.dlnet.entity.EMTopic;
import com.quaronia.tutulive.dlnet.entity.InitDiscoverResult;
import com.quaronia.tutulive.dlnet.entity.InitHotResult;
import com.quaronia.tutulive.dlnet.entity.InitLiveHouseResult;
import com.quaronia.tutulive.dlnet.entity.KPIResult;
import com.quaronia.tutulive.entity.Letter;
import com.quaronia.tutulive.dlnet.entity.LiveHouseResult;
import com.quaronia.tutulive.dlnet.entity.LiveMonthHistory;
import com.quaronia.tutulive.dlnet.entity.NetResult;
import com.quaronia.tutulive.dlnet.entity.PayMethodResult;
import com.quaronia.tutulive.dlnet.entity.QiniuTokenResult;
import com.quaronia.tutulive.dlnet.entity.RevenueResult;
import com.quaronia.tutulive.dlnet.entity.RoomTaskResult;
import com.quaronia.tutulive.dlnet.entity.SocketIOResult;
import com.quaronia.tutulive.dlnet.entity.SysMsgResult;
import com.quaronia.tutulive.dlnet.entity.TVAuthority;
import com.quaronia.tutulive.dlnet.entity.TranslateResult;
import com.quaronia.tutulive.dlnet.entity.VoteResult;
import com.quaronia.tutulive.dlnet.entity.VoteTaskResult;

import io.reactivex.Observable;

import java.util.List;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface OtherService {
    /**
     * 拉黑
     */
    @POST("blacklist/add")
    @FormUrlEncoded
    Observable<NetResult> block(@Header("authorization") String token, @Field("loginid") String userId, @Field("blackLoginid") String blackId);

    /**
     * 取消拉黑
     */
    @POST("blacklist/remove")
    @FormUrlEncoded
    Observable<NetResult> unblock(@Header("authorization") String token, @Field("loginid") String userId, @Field("blackLoginid") String blackId);

    /**
     * 拉黑列表
     */
    @GET("blacklist/list")
    Observable<NetResult<List<BlackResult>>> blacklist(@Header("authorization") String token, @Query("loginid") String userId);

    /**
     * 是否被拉黑
     */
    @GET("blacklist/status")
    Observable<NetResult> queryBlock(@Header("authorization") String token, @Query("loginid") String userId, @Query("blackLoginid") String blackId);

    /**
     * 获取直播间列表
     */
    @GET("livehouse/list")
    Observable<NetResult<LiveHouseResult>> liveHouse(@Header("authorization") String token, @Query("live_loginid") String highlightsId, @Query("type") int type);

    /**
     * 获取翻译
     */
    @FormUrlEncoded
    @POST("g/translate")
    Observable<NetResult<TranslateResult>> translate(@Header("authorization") String token, @Field("q") String text, @Field("target") String target);

    /**
     * 初始化直播间首页
     */
    @GET("livehouse/init")
    Observable<NetResult<InitLiveHouseResult>> initLiveHouse (@Header("authorization") String token, @Query("highlightsid") String highlightsId);

    /**
     * 主播列表
     */
    @GET("livehouse/host/list")
    Observable<NetResult<DataList<AnchorResult>>> anchorList(@Header("authorization") String token, @Query("highlightsid") String type, @Query("pageNum") int pageNum);

    /**
     * 初始化热点
     */
    @GET("livevideo/hot/init")
    Observable<NetResult<InitHotResult>> initHot(@Header("authorization") String token);

    /**
     * 初始化发现
     */
    @GET("livevideo/discovery/init")
    Observable<NetResult<InitDiscoverResult>> initDiscover(@Header("authorization") String token);

    /**
     * 服务器地址
     */
    @FormUrlEncoded
    @POST("servers/ioserver")
    Observable<NetResult<SocketIOResult>> getSocketIO(@Header("authorization") String token, @Field("liveid") String liveId, @Field("role") String role);

    /**
     * 获取七牛token
     */
    @GET("qiniu/uptoken_avatar")
    Observable<NetResult<QiniuTokenResult>> getQiniuToken(@Header("authorization") String token);

    /**
     * 获取七牛image token
     */
    @GET("qiniu/img/token")
    Observable<NetResult<QiniuTokenResult>> getQiniuImageToken(@Header("authorization") String token);

    /**
     * 获取七牛media token
     */
    @GET("qiniu/media/token")
    Observable<NetResult<QiniuTokenResult>> getQiniuMediaToken(@Header("authorization") String token);

    /**
     * 私信列表
     */
    @GET("msg/list")
    Observable<NetResult<DataList<Letter>>> getLetterList(@Header("authorization") String token, @Query("category") String category);

    /**
     * 消息列表
     */
    @GET("msg/list")
    Observable<NetResult<DataList<SysMsgResult>>> getSysMsgList(@Header("authorization") String token, @Query("category") String category, @Query("pageNum") int pageNum);

    /**
     * 投票
     */
    @POST("vote/add")
    @FormUrlEncoded
    Observable<NetResult<VoteResult>> vote(@Header("authorization") String token, @Field("loginid") String loginId, @Field("hostid") String hostId, @Field("taskid") String taskId, @Field("num_votes") int numVotes);

    /**
     * 获取任务
     */
    @POST("task/list")
    @FormUrlEncoded
    Observable<NetResult<List<RoomTaskResult>>> getTaskList(@Header("authorization") String token, @Field("role") String role, @Field("liveid") String liveId);

    /**
     * 获取热门活动
     */
    @GET("msg/hot/task")
    Observable<NetResult<RoomTaskResult>> hotTask(@Header("authorization") String token);

    /**
     * 获取候选主播列表
     */
    @GET("candidate/list")
    Observable<NetResult<VoteTaskResult>> candidateList(@Header("authorization") String token, @Query("taskid") String userId, @Query("loginid") String highLightId, @Query("type") int type);

    /**
     * 验证码验证
     */
    @GET("user/verifycode/check")
    Observable<NetResult> verifySms(@Header("authorization") String token, @Query("verify_code") String code);

    /**
     * 提现发送验证码
     */
    @POST("user/withdraw/sendsms")
    Observable<NetResult> withdrawSend(@Header("authorization") String token);

    /**
     * 绑定
     */
    @POST("user/account/bind")
    @FormUrlEncoded
    Observable<NetResult<AccountResult>> bindAccount(@Header("authorization") String token,
                                                       @Field("loginid") String userId,
                                                       @Field("type") String type,
                                                       @Field("phone") String phone,
                                                       @Field("areacode") String areacode,
                                                       @Field("verifycode") String code,
                                                       @Field("password") String password,
                                                       @Field("id") String unionid,
                                                       @Field("email") String email);

    /**
     * 检查账号并获取id
     */
    @GET("user/account/check")
    Observable<NetResult<AccountResult>> checkAccount(@Header("authorization") String token);

    /**
     * 消费排行
     */
    @GET("user/consume/rank")
    Observable<NetResult<List<RevenueResult>>> consume(@Header("authorization") String token);

    /**
     * 每日收益
     */
    @GET("user/revenues/daily/{loginid}")
    Observable<NetResult<List<RevenueResult>>> dailyRevenues(@Header("authorization") String token, @Path("loginid") String userId);

    /**
     * 支付方式列表
     */
    @GET("pay/provider/list")
    Observable<NetResult<List<PayMethodResult>>> providerList(@Header("authorization") String token, @Query("os") int os, @Query("wechat") int wechat);

    /**
     * 保存封面
     */
    @POST("livevideo/cover/save")
    @FormUrlEncoded
    Observable<NetResult> saveCover(@Header("authorization") String token, @Field("avatar") String imgUrl, @Field("liveid") String liveId);

    /**
     * 上传封面
     */
    @POST("livevideo/cover")
    @FormUrlEncoded
    Observable<NetResult> updateLiveCover(@Header("authorization") String token, @Field("cover") String url);

    /**
     * 获取提现银行卡
     */
    @GET("bankcard/detail")
    Observable<NetResult<BankcardResult>> bankcardDetail(@Header("authorization") String token);

    /**
     * 添加银行卡
     */
    @POST("bankcard/save")
    @FormUrlEncoded
    Observable<NetResult> saveBankcard(@Header("authorization") String token,
                                         @Field("surname") String surname,
                                         @Field("name") String name,
                                         @Field("idcard") String idCard,
                                         @Field("card_no") String cardNo,
                                         @Field("swift") String swift,
                                         @Field("email") String email);

    /**
     * 更新银行卡
     */
    @POST("bankcard/update")
    @FormUrlEncoded
    Observable<NetResult> updateBankcard(@Header("authorization") String token,
                                           @Field("surname") String surname,
                                           @Field("name") String name,
                                           @Field("idcard") String idCard,
                                           @Field("card_no") String cardNo,
                                           @Field("swift") String swift,
                                           @Field("email") String email);

    /**
     * 获取用户权限
     */
    @GET("user/authority")
    Observable<NetResult<TVAuthority>> getTvAuthority(@Header("authorization") String token);

    /**
     * 获取月历表数据
     */
    @GET("livevideo/historylist")
    Observable<NetResult<LiveMonthHistory>> getHistoryList(@Header("authorization") String token,
                                                             @Query("query_month") String query_month,@Query("timezone") String timezone);

    /**
     * 获取KPI信息
     */
    @GET("kpi/execute/info")
    Observable<NetResult<KPIResult>> getKPIInfo(@Header("authorization") String token, @Query("timezone") String timezone);

    /**
     * 贴纸表情
     */
    @GET("msg/emoticons")
    Observable<NetResult<List<EMTopic>>> getEmoticons(@Header("authorization") String token, @Query("code") String token2);

}
