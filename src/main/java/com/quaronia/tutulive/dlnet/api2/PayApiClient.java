/*
 * Wraps a Retrofit PayService for order creation and verification, currency exchange, withdrawal
 * and red-packet calls, shared through one instance from getInstance. Each method calls the
 * service, passes the NetResult through ApiConfig.checkResult and emits its data field to the
 * caller's Observer. Most chains subscribe on Schedulers.io() and deliver on the Android main
 * thread, while the two NoSchedule variants apply no scheduler. The four verify methods replace a
 * null roomId with an empty string before sending.
 */
package com.quaronia.tutulive.dlnet.api2;

import android.text.TextUtils;

import com.quaronia.tutulive.dlnet.api.ApiConfig;
import com.quaronia.tutulive.dlnet.entity.ExchangeResult;
import com.quaronia.tutulive.dlnet.entity.NetResult;
import com.quaronia.tutulive.dlnet.entity.OrderResult;
import com.quaronia.tutulive.entity.RedPacketEntity;
import com.quaronia.tutulive.dlnet.entity.RobUserList;
import com.quaronia.tutulive.dlnet.entity.UserRedPacketRob;
import com.quaronia.tutulive.dlnet.entity.VerifyResult;
import com.quaronia.tutulive.dlnet.entity.WithdrawResult;
import com.quaronia.tutulive.dlnet.service.PayService;

import io.reactivex.Observer;
import io.reactivex.functions.Function;

public class PayApiClient {

	private static PayApiClient instance;

	private PayApiClient() {
	}

	/**
	 * Same double-checked lazy creation as the other client: the inner check stops two racing
	 * threads from each building a client.
	 */
	public static PayApiClient getInstance() {
		if (instance == null) {
			synchronized (PayApiClient.class) {
				if (instance == null) {
					instance = new PayApiClient();
				}
			}
		}
		return instance;
	}
	
	/**
	 * Static, so computed once at class initialization; the trailing slash keeps relative endpoint
	 * paths under /api/v3/.
	 */
	private static final String baseUrl = ApiConfig.getApiUrl() + "/api/v3/";
	/**
	 * Only the service proxy is kept; the Retrofit that built it is not stored on this client.
	 */
	private PayService payService = ApiConfig.createRetrofit(baseUrl).create(PayService.class);

	/**
	 * productNum is forwarded as given; a zero or negative count is not rejected here.
	 */
	public void createOrder(String userId, String productId, int productNum, Observer<OrderResult> subscriber){
		payService.createOrder(userId, productId, productNum).map(new Function<NetResult<OrderResult>, OrderResult>() {
			@Override
			public OrderResult apply(NetResult<OrderResult> orderResultNetResult) {
				ApiConfig.checkResult(orderResultNetResult);
				return orderResultNetResult.data;
			}
		}).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(subscriber);
	}

	public void verifyOrder(String receipt, String orderId, String transactionId, String userId, String roomId, Observer<VerifyResult> subscriber){
		// TextUtils.isEmpty is true for null and for a zero-length string, so a null roomId
		// becomes "" and the service never receives null here; any other value passes unchanged.
		if(TextUtils.isEmpty(roomId)) {
			roomId = "";
		}
		payService.verifyOrder(receipt, orderId, transactionId, userId, roomId).map(new Function<NetResult<VerifyResult>, VerifyResult>() {
			@Override
			public VerifyResult apply(NetResult<VerifyResult> verifyResultNetResult) {
				ApiConfig.checkResult(verifyResultNetResult);
				return verifyResultNetResult.data;
			}
		}).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(subscriber);
	}

	/**
	 * Same request and check as verifyOrder, without the subscribeOn(Schedulers.io()) and
	 * observeOn(AndroidSchedulers.mainThread()) steps. The subscriber is attached to the chain as it stands.
	 */
	public void verifyOrderNoSchedule(String receipt, String orderId, String transactionId, String userId, String roomId, Observer<VerifyResult> subscriber){
		// Same null-to-empty roomId step as verifyOrder.
		if(TextUtils.isEmpty(roomId)) {
			roomId = "";
		}
		payService.verifyOrder(receipt, orderId, transactionId, userId, roomId).map(new Function<NetResult<VerifyResult>, VerifyResult>() {
			@Override
			public VerifyResult apply(NetResult<VerifyResult> verifyResultNetResult) {
				ApiConfig.checkResult(verifyResultNetResult);
				return verifyResultNetResult.data;
			}
		}).subscribe(subscriber);
	}

	/**
	 * Both amounts are long and sent unchanged; this client does not check their sign or their
	 * relation to each other.
	 */
	public void exchange(String userId, String roomId, long fromAmount, long toAmount, Observer<ExchangeResult> subscriber) {
		payService.exchange(userId, roomId, fromAmount,toAmount).map(new Function<NetResult<ExchangeResult>, ExchangeResult>() {
			@Override
			public ExchangeResult apply(NetResult<ExchangeResult> exchangeResultNetResult) {
				ApiConfig.checkResult(exchangeResultNetResult);
				return exchangeResultNetResult.data;
			}
		}).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(subscriber);
	}
	
	/**
	 * All three int arguments go to the service unchanged.
	 */
	public void withdraw(String userId, int totalFee, int useRedBean, int withdrawType, Observer<WithdrawResult> subscriber){
		payService.withdraw(userId, totalFee, useRedBean, withdrawType).map(new Function<NetResult<WithdrawResult>, WithdrawResult>() {
			@Override
			public WithdrawResult apply(NetResult<WithdrawResult> withdrawResultNetResult) {
				ApiConfig.checkResult(withdrawResultNetResult);
				return withdrawResultNetResult.data;
			}
		}).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(subscriber);
	}

	/**
	 * money is sent as a string, unparsed; subscribeOn before map has the same effect as after it.
	 */
	public void sendRedPacket(String roomId, String senderId, String money, Observer<RedPacketEntity> subscriber){
		payService.redPacket(roomId, senderId, money).subscribeOn(io.reactivex.schedulers.Schedulers.io()).map(new Function<NetResult<RedPacketEntity>, RedPacketEntity>() {
			@Override
			public RedPacketEntity apply(NetResult<RedPacketEntity> redPacketResultNetResult) {
				ApiConfig.checkResult(redPacketResultNetResult);
				return redPacketResultNetResult.data;
			}
		}).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(subscriber);
	}

	/**
	 * Same shape as createOrder, against the separate WeChat order endpoint.
	 */
	public void createWeChatOrder(String userId, String productId, int productNum, Observer<OrderResult> subscriber){
		payService.createWeChatOrder(userId, productId, productNum).map(new Function<NetResult<OrderResult>, OrderResult>() {
			@Override
			public OrderResult apply(NetResult<OrderResult> orderResultNetResult) {
				ApiConfig.checkResult(orderResultNetResult);
				return orderResultNetResult.data;
			}
		}).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(subscriber);
	}

	/**
	 * Unlike verifyOrder, no receipt is sent; roomId gets the same null-to-empty step.
	 */
	public void verifyWeChatOrder(String orderId, String transactionId, String userId, String roomId, Observer<VerifyResult> subscriber){
		if(TextUtils.isEmpty(roomId)) {
			roomId = "";
		}
		payService.verifyWeChatOrder(orderId, transactionId, userId, roomId).map(new Function<NetResult<VerifyResult>, VerifyResult>() {
			@Override
			public VerifyResult apply(NetResult<VerifyResult> verifyResultNetResult) {
				ApiConfig.checkResult(verifyResultNetResult);
				return verifyResultNetResult.data;
			}
		}).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(subscriber);
	}

	/**
	 * Same request and check as verifyWeChatOrder, minus the subscribeOn(Schedulers.io()) and
	 * observeOn(AndroidSchedulers.mainThread()) steps.
	 */
	public void verifyWeChatOrderNoSchedule(String orderId, String transactionId, String userId, String roomId, Observer<VerifyResult> subscriber){
		// Same null-to-empty roomId step as verifyWeChatOrder.
		if(TextUtils.isEmpty(roomId)) {
			roomId = "";
		}
		payService.verifyWeChatOrder(orderId, transactionId, userId, roomId).map(new Function<NetResult<VerifyResult>, VerifyResult>() {
			@Override
			public VerifyResult apply(NetResult<VerifyResult> verifyResultNetResult) {
				ApiConfig.checkResult(verifyResultNetResult);
				return verifyResultNetResult.data;
			}
		}).subscribe(subscriber);
	}

	/**
	 * The rob result arrives on the main thread after checkResult; redpacketId is forwarded
	 * unchanged.
	 */
	public void robRedPacket(String userId, String roomId, String redpacketId, Observer<UserRedPacketRob> subscriber){
		payService.robRedPacket(userId, roomId, redpacketId).map(new Function<NetResult<UserRedPacketRob>, UserRedPacketRob>() {
			@Override
			public UserRedPacketRob apply(NetResult<UserRedPacketRob> userRedPacketRobNetResult) {
				ApiConfig.checkResult(userRedPacketRobNetResult);
				return userRedPacketRobNetResult.data;
			}
		}).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(subscriber);
	}

	/**
	 * Argument order differs from robRedPacket: roomId comes first, then userId.
	 */
	public void getRobResults(String roomId, String userId, String redpacketId, Observer<RobUserList> subscriber){
		payService.robResults(roomId, userId, redpacketId).map(new Function<NetResult<RobUserList>, RobUserList>() {
			@Override
			public RobUserList apply(NetResult<RobUserList> robUserListNetResult) {
				ApiConfig.checkResult(robUserListNetResult);
				return robUserListNetResult.data;
			}
		}).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(subscriber);
	}
}
