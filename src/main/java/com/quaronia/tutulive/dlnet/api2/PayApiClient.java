package com.quaronia.tutulive.dlnet.api2;

import android.text.TextUtils;

import com.quaronia.tutulive.dlnet.api.ApiConfig;
import com.quaronia.tutulive.dlnet.entity.ExchangeResult;
import com.quaronia.tutulive.dlnet.entity.NetResult;
import com.quaronia.tutulive.dlnet.entity.OrderResult;
import com.quaronia.tutulive.dlnet.entity.RedPacketResult;
import com.quaronia.tutulive.dlnet.entity.RobUserList;
import com.quaronia.tutulive.dlnet.entity.UserRedPacketRob;
import com.quaronia.tutulive.dlnet.entity.VerifyResult;
import com.quaronia.tutulive.dlnet.entity.WithdrawResult;
import com.quaronia.tutulive.dlnet.service.PayService;

import io.reactivex.f;
import io.reactivex.b.e;

/**
 * Holds one PayService on the /api/v3/ base. Every call here checks the response with
 * ApiConfig.checkResult and hands the subscriber only its data field.
 */
public class PayApiClient {

	private static PayApiClient instance;

	private PayApiClient() {
	}

	/**
	 * The second null check inside the lock stops two racing threads from each building a client.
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
	 * Read once at class initialization, like the other clients: the getApiUrl() value followed by
	 * "/api/v3/".
	 */
	private static final String baseUrl = ApiConfig.getApiUrl() + "/api/v3/";
	/**
	 * The object returned by ApiConfig.createRetrofit is not kept, since only PayService is built
	 * from it here.
	 */
	private PayService payService = ApiConfig.createRetrofit(baseUrl).a(PayService.class);

	public void createOrder(String userId, String productId, int productNum, f<OrderResult> subscriber){
		payService.createOrder(userId, productId, productNum).b(new e<NetResult<OrderResult>, OrderResult>() {
			@Override
			public OrderResult a(NetResult<OrderResult> orderResultNetResult) {
				ApiConfig.checkResult(orderResultNetResult);
				return orderResultNetResult.data;
			}
		}).b(io.reactivex.d.a_2.b()).a(io.reactivex.a.b.a_2.a()).a(subscriber);
	}

	public void verifyOrder(String receipt, String orderId, String transactionId, String userId, String roomId, f<VerifyResult> subscriber){
		// TextUtils.isEmpty is true for both null and "", so only a null roomId actually changes.
		// The request never carries null for roomId.
		if(TextUtils.isEmpty(roomId)) {
			roomId = "";
		}
		payService.verifyOrder(receipt, orderId, transactionId, userId, roomId).b(new e<NetResult<VerifyResult>, VerifyResult>() {
			@Override
			public VerifyResult a(NetResult<VerifyResult> verifyResultNetResult) {
				ApiConfig.checkResult(verifyResultNetResult);
				return verifyResultNetResult.data;
			}
		}).b(io.reactivex.d.a_2.b()).a(io.reactivex.a.b.a_2.a()).a(subscriber);
	}

	/**
	 * Same request and check as verifyOrder, without the io.reactivex.d.a_2 and
	 * io.reactivex.a.b.a_2 steps. The subscriber is attached to the chain as it stands.
	 */
	public void verifyOrderNoSchedule(String receipt, String orderId, String transactionId, String userId, String roomId, f<VerifyResult> subscriber){
		if(TextUtils.isEmpty(roomId)) {
			roomId = "";
		}
		payService.verifyOrder(receipt, orderId, transactionId, userId, roomId).b(new e<NetResult<VerifyResult>, VerifyResult>() {
			@Override
			public VerifyResult a(NetResult<VerifyResult> verifyResultNetResult) {
				ApiConfig.checkResult(verifyResultNetResult);
				return verifyResultNetResult.data;
			}
		}).a(subscriber);
	}

	/**
	 * Both amounts are longs passed through unchanged, with no range or sign check here.
	 */
	public void exchange(String userId, String roomId, long fromAmount, long toAmount, f<ExchangeResult> subscriber) {
		payService.exchange(userId, roomId, fromAmount,toAmount).b(new e<NetResult<ExchangeResult>, ExchangeResult>() {
			@Override
			public ExchangeResult a(NetResult<ExchangeResult> exchangeResultNetResult) {
				ApiConfig.checkResult(exchangeResultNetResult);
				return exchangeResultNetResult.data;
			}
		}).b(io.reactivex.d.a_2.b()).a(io.reactivex.a.b.a_2.a()).a(subscriber);
	}
	
	/**
	 * totalFee, useRedBean and withdrawType are ints passed unchanged, and no check is made on
	 * them here.
	 */
	public void withdraw(String userId, int totalFee, int useRedBean, int withdrawType, f<WithdrawResult> subscriber){
		payService.withdraw(userId, totalFee, useRedBean, withdrawType).b(new e<NetResult<WithdrawResult>, WithdrawResult>() {
			@Override
			public WithdrawResult a(NetResult<WithdrawResult> withdrawResultNetResult) {
				ApiConfig.checkResult(withdrawResultNetResult);
				return withdrawResultNetResult.data;
			}
		}).b(io.reactivex.d.a_2.b()).a(io.reactivex.a.b.a_2.a()).a(subscriber);
	}

	/**
	 * money travels as a String in whatever format the caller supplies; it is not parsed or
	 * checked here.
	 */
	public void sendRedPacket(String roomId, String senderId, String money, f<RedPacketResult> subscriber){
		payService.redPacket(roomId, senderId, money).b(io.reactivex.d.a_2.b()).b(new e<NetResult<RedPacketResult>, RedPacketResult>() {
			@Override
			public RedPacketResult a(NetResult<RedPacketResult> redPacketResultNetResult) {
				ApiConfig.checkResult(redPacketResultNetResult);
				return redPacketResultNetResult.data;
			}
		}).a(io.reactivex.a.b.a_2.a()).a(subscriber);
	}

	public void createWeChatOrder(String userId, String productId, int productNum, f<OrderResult> subscriber){
		payService.createWeChatOrder(userId, productId, productNum).b(new e<NetResult<OrderResult>, OrderResult>() {
			@Override
			public OrderResult a(NetResult<OrderResult> orderResultNetResult) {
				ApiConfig.checkResult(orderResultNetResult);
				return orderResultNetResult.data;
			}
		}).b(io.reactivex.d.a_2.b()).a(io.reactivex.a.b.a_2.a()).a(subscriber);
	}

	/**
	 * Unlike verifyOrder, no receipt is sent. A null roomId is turned into "" in the same way.
	 */
	public void verifyWeChatOrder(String orderId, String transactionId, String userId, String roomId, f<VerifyResult> subscriber){
		if(TextUtils.isEmpty(roomId)) {
			roomId = "";
		}
		payService.verifyWeChatOrder(orderId, transactionId, userId, roomId).b(new e<NetResult<VerifyResult>, VerifyResult>() {
			@Override
			public VerifyResult a(NetResult<VerifyResult> verifyResultNetResult) {
				ApiConfig.checkResult(verifyResultNetResult);
				return verifyResultNetResult.data;
			}
		}).b(io.reactivex.d.a_2.b()).a(io.reactivex.a.b.a_2.a()).a(subscriber);
	}

	/**
	 * Same request and check as verifyWeChatOrder, minus the io.reactivex.d.a_2 and
	 * io.reactivex.a.b.a_2 steps.
	 */
	public void verifyWeChatOrderNoSchedule(String orderId, String transactionId, String userId, String roomId, f<VerifyResult> subscriber){
		if(TextUtils.isEmpty(roomId)) {
			roomId = "";
		}
		payService.verifyWeChatOrder(orderId, transactionId, userId, roomId).b(new e<NetResult<VerifyResult>, VerifyResult>() {
			@Override
			public VerifyResult a(NetResult<VerifyResult> verifyResultNetResult) {
				ApiConfig.checkResult(verifyResultNetResult);
				return verifyResultNetResult.data;
			}
		}).a(subscriber);
	}

	public void robRedPacket(String userId, String roomId, String redpacketId, f<UserRedPacketRob> subscriber){
		payService.robRedPacket(userId, roomId, redpacketId).b(new e<NetResult<UserRedPacketRob>, UserRedPacketRob>() {
			@Override
			public UserRedPacketRob a(NetResult<UserRedPacketRob> userRedPacketRobNetResult) {
				ApiConfig.checkResult(userRedPacketRobNetResult);
				return userRedPacketRobNetResult.data;
			}
		}).b(io.reactivex.d.a_2.b()).a(io.reactivex.a.b.a_2.a()).a(subscriber);
	}

	public void getRobResults(String roomId, String userId, String redpacketId, f<RobUserList> subscriber){
		payService.robResults(roomId, userId, redpacketId).b(new e<NetResult<RobUserList>, RobUserList>() {
			@Override
			public RobUserList a(NetResult<RobUserList> robUserListNetResult) {
				ApiConfig.checkResult(robUserListNetResult);
				return robUserListNetResult.data;
			}
		}).b(io.reactivex.d.a_2.b()).a(io.reactivex.a.b.a_2.a()).a(subscriber);
	}
}
