/*
 * Creates and verifies purchase orders, fetches red packet details and results, and submits coin
 * exchanges and cash withdrawals. Each call is a separate request whose result arrives through an
 * RxJava Observable. The verify methods take order and purchase identifiers as plain strings, so
 * nothing here links a created order to its verification.
 */
package com.quaronia.tutulive.dlnet.service;

import com.quaronia.tutulive.dlnet.entity.ExchangeResult;
import com.quaronia.tutulive.dlnet.entity.NetResult;
import com.quaronia.tutulive.dlnet.entity.OrderResult;
import com.quaronia.tutulive.entity.RedPacketEntity;
import com.quaronia.tutulive.dlnet.entity.RobUserList;
import com.quaronia.tutulive.dlnet.entity.UserRedPacketRob;
import com.quaronia.tutulive.dlnet.entity.VerifyResult;
import com.quaronia.tutulive.dlnet.entity.WithdrawResult;

import io.reactivex.Observable;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Header;
import retrofit2.http.POST;

/**
 * Every method is a form-encoded POST that carries the token as the authorization header.
 * verifyOrder and verifyWeChatOrder also send a separate form field named token. The verify calls
 * send productId in camel case, while the create calls send productid, so each name must stay
 * exactly as written.
 */
public interface PayService {
    /**
     * 创建订单
     */
    @POST("android/order/create")
    @FormUrlEncoded
    Observable<NetResult<OrderResult>> createOrder(@Header("authorization") String token, @Field("productid") String goodsId, @Field("os") int os);

    /**
     * 创建微信订单
     */
    @POST("order/weixin/create")
    @FormUrlEncoded
    Observable<NetResult<OrderResult>> createWeChatOrder(@Header("authorization") String token, @Field("productid") String goodsId, @Field("os") int os);

    /**
     * 验证订单
     */
    @POST("android/order/verify")
    @FormUrlEncoded
    Observable<NetResult<VerifyResult>> verifyOrder(@Header("authorization") String token, @Field("token") String token_psg, @Field("productId") String goodsId, @Field("purchaseToken")String purchaseToken,@Field("googleOrderId")String googleOrderId);

    /**
     * 验证微信订单
     */
    @POST("order/weixin/verify")
    @FormUrlEncoded
    Observable<NetResult<VerifyResult>> verifyWeChatOrder(@Header("authorization") String token, @Field("token") String token_psg, @Field("productId") String goodsId, @Field("orderId") String orderId);

    /**
     * Posts liveid and redpacketid to redpacket/get and parses the result into RedPacketEntity
     * from the app's entity package.
     */
    @POST("redpacket/get")
    @FormUrlEncoded
    Observable<NetResult<RedPacketEntity>> redPacket(@Header("authorization") String token, @Field("liveid") String liveId, @Field("redpacketid") String packetId);

    /**
     * Sends the same liveid and redpacketid pair to user/redpacket/get and parses the result as
     * UserRedPacketRob.
     */
    @POST("user/redpacket/get")
    @FormUrlEncoded
    Observable<NetResult<UserRedPacketRob>> robRedPacket(@Header("authorization") String token, @Field("liveid") String liveId, @Field("redpacketid") String packetId);

    /**
     * Sends the same field pair to user/redpacket/list and parses the result as RobUserList, so
     * one live id and packet id drive all three red packet calls.
     */
    @POST("user/redpacket/list")
    @FormUrlEncoded
    Observable<NetResult<RobUserList>> robResults(@Header("authorization") String token, @Field("liveid") String liveId, @Field("redpacketid") String packetId);

    /**
     * 兑换
     */
    @POST("android/user/exchange")
    @FormUrlEncoded
    Observable<NetResult<ExchangeResult>> exchange(@Header("authorization") String token, @Field("loginid") String userId,
                                                     @Field("coins") long coins,
                                                     @Field("diamonds") long diamonds);
    /**
     * 提现
     */
    @POST("cash/withdraw")
    @FormUrlEncoded
    Observable<NetResult<WithdrawResult>> withdraw(@Header("authorization") String token, @Field("type") int type,
                                                     @Field("coins") int coins,
                                                     @Field("cash") int cash);
}
