package com.quaronia.tutulive.dlnet.api2;

import com.quaronia.tutulive.dlnet.api.ApiConfig;
import com.quaronia.tutulive.dlnet.entity.AccountResult;
import com.quaronia.tutulive.dlnet.entity.AnchorResult;
import com.quaronia.tutulive.dlnet.entity.BankcardResult;
import com.quaronia.tutulive.dlnet.entity.BlackResult;
import com.quaronia.tutulive.dlnet.entity.DataList;
import com.quaronia.tutulive.dlnet.entity.EMTopic;
import com.quaronia.tutulive.dlnet.entity.InitDiscoverResult;
import com.quaronia.tutulive.dlnet.entity.InitHotResult;
import com.quaronia.tutulive.dlnet.entity.InitLiveHouseResult;
import com.quaronia.tutulive.dlnet.entity.LetterMsg;
import com.quaronia.tutulive.dlnet.entity.LiveHouseResult;
import com.quaronia.tutulive.dlnet.entity.NetResult;
import com.quaronia.tutulive.dlnet.entity.PayMethodResult;
import com.quaronia.tutulive.dlnet.entity.QiniuTokenResult;
import com.quaronia.tutulive.dlnet.entity.RevenueResult;
import com.quaronia.tutulive.dlnet.entity.RoomTaskResult;
import com.quaronia.tutulive.dlnet.entity.SysMsgResult;
import com.quaronia.tutulive.dlnet.entity.TVAuthority;
import com.quaronia.tutulive.dlnet.entity.TranslateResult;
import com.quaronia.tutulive.dlnet.entity.VoteResult;
import com.quaronia.tutulive.dlnet.entity.VoteTaskResult;
import com.quaronia.tutulive.dlnet.service.OtherService;

import io.reactivex.d_2;
import io.reactivex.f;
import io.reactivex.b.e;
import retrofit2.m;

import java.util.List;

/**
 * Holds one OtherService built on the /api/v3/ base. Most endpoints here run each response through
 * ApiConfig.checkResult and hand callers only its data field, or the NetResult itself when the
 * response has no typed payload.
 */
public class OtherApiClient {

	private static OtherApiClient instance;

	private OtherApiClient() {
	}

	public static OtherApiClient getInstance() {
		// Lazily builds the single shared client. The second null check inside the lock stops two
		// threads that both passed the first check from each constructing one.
		if (instance == null) {
			synchronized (OtherApiClient.class) {
				if (instance == null) {
					instance = new OtherApiClient();
				}
			}
		}
		return instance;
	}

	/**
	 * Evaluated once, when the class initializes: the ApiConfig.getApiUrl() value followed by
	 * "/api/v3/". If getApiUrl() later returns something else, this client keeps the base it saw
	 * first.
	 */
	private static final String baseUrl = ApiConfig.getApiUrl() + "/api/v3/";
	/**
	 * Instance fields initialize in textual order, so retrofit must stay above otherService, which
	 * is built from it. If the two were swapped, otherService would read a null retrofit and throw
	 * NullPointerException when getInstance() first constructs the client.
	 */
	private m retrofit = ApiConfig.createRetrofit(baseUrl);
	private OtherService otherService = retrofit.a(OtherService.class);

	/**
	 * Returns the chain instead of taking a subscriber, so the caller decides how to consume it.
	 * The mapping runs ApiConfig.checkResult before handing out data.
	 */
	public d_2<QiniuTokenResult> getQiniuToken(String userId) {
		return otherService.getQiniuToken(userId).b(new e<NetResult<QiniuTokenResult>, QiniuTokenResult>() {

			@Override
			public QiniuTokenResult a(NetResult<QiniuTokenResult> result) {
				ApiConfig.checkResult(result);
				return result.data;
			}
		});
	}
	
	public void getQiniuImageTokenAsync(String userId, f<QiniuTokenResult> subscriber){
		otherService.getQiniuImageToken(userId).b(io.reactivex.d.a_2.b()).b(
				new e<NetResult<QiniuTokenResult>, QiniuTokenResult>() {

			@Override
			public QiniuTokenResult a(NetResult<QiniuTokenResult> result) {
				ApiConfig.checkResult(result);
				return result.data;
			}
		}).a(io.reactivex.a.b.a_2.a()).a(subscriber);
	}

	/**
	 * Same request and mapping as getQiniuImageTokenAsync, without the io.reactivex.d.a_2 and
	 * io.reactivex.a.b.a_2 steps. The subscriber is attached to the mapped chain as it stands.
	 */
	public void getQiniuImageToken(String userId, f<QiniuTokenResult> subscriber) {
		otherService.getQiniuImageToken(userId).b(
				new e<NetResult<QiniuTokenResult>, QiniuTokenResult>() {

			@Override
			public QiniuTokenResult a(NetResult<QiniuTokenResult> result) {
				ApiConfig.checkResult(result);
				return result.data;
			}
		}).a(subscriber);
	}

	public void getQiniuMediaToken(String userId, f<QiniuTokenResult> subscriber) {
		otherService.getQiniuMediaToken(userId).b(io.reactivex.d.a_2.b()).b(
				new e<NetResult<QiniuTokenResult>, QiniuTokenResult>() {

					@Override
					public QiniuTokenResult a(NetResult<QiniuTokenResult> result) {
						ApiConfig.checkResult(result);
						return result.data;
					}
				}).a(io.reactivex.a.b.a_2.a()).a(subscriber);
	}

	/**
	 * 获取TV APP的权限
	 * 
	 * @param userId
	 * @param subscriber
	 */
	public void getTvAuthority(String userId, f<TVAuthority> subscriber) {
		otherService.getTvAuthority(userId).b(io.reactivex.d.a_2.b()).b(new e<NetResult<TVAuthority>, TVAuthority>() {
			@Override
			public TVAuthority a(NetResult<TVAuthority> netResult) {
				ApiConfig.checkResult(netResult);
				return netResult.data;
			}
		}).a(io.reactivex.a.b.a_2.a()).a(subscriber);
	}

	/**
	 * 获取任务列表
	 * 
	 * @param userId
	 * @param subscriber
	 */
	public void getTaskList(String roomId, String anchorId, String userId, f<List<RoomTaskResult>> subscriber) {
		otherService.getTaskList(roomId, anchorId, userId).b(new e<NetResult<List<RoomTaskResult>>, List<RoomTaskResult>>() {
			@Override
			public List<RoomTaskResult> a(NetResult<List<RoomTaskResult>> roomTaskResultNetResult) {
				ApiConfig.checkResult(roomTaskResultNetResult);
				return roomTaskResultNetResult.data;
			}
		}).b(io.reactivex.d.a_2.b()).a(io.reactivex.a.b.a_2.a()).a(subscriber);
	}
	
	public void getLiveHouse(String userId, String type, int page, f<LiveHouseResult> subscriber){
		otherService.liveHouse(userId, type, page).b(io.reactivex.d.a_2.b()).b(new e<NetResult<LiveHouseResult>, LiveHouseResult>() {

			@Override
			public LiveHouseResult a(NetResult<LiveHouseResult> liveHouseResultNetResult) {
				return liveHouseResultNetResult.data;
			}
		}).a(io.reactivex.a.b.a_2.a()).a(subscriber);
	}
	
	public void getProviderList(String androidPlatform, int start, int size, f<List<PayMethodResult>> subscriber){
		otherService.providerList(androidPlatform, start, size).b(io.reactivex.d.a_2.b()).b(new e<NetResult<List<PayMethodResult>>, List<PayMethodResult>>() {

			@Override
			public List<PayMethodResult> a(NetResult<List<PayMethodResult>> listNetResult) {
				ApiConfig.checkResult(listNetResult);
				return listNetResult.data;
			}
		}).a(io.reactivex.a.b.a_2.a()).a(subscriber);
	}

	public void initDiscover(String androidPlatform, f<InitDiscoverResult> subscriber){
		otherService.initDiscover(androidPlatform).b(io.reactivex.d.a_2.b()).b(new e<NetResult<InitDiscoverResult>, InitDiscoverResult>() {

			@Override
			public InitDiscoverResult a(NetResult<InitDiscoverResult> initDiscoverResultNetResult) {
				ApiConfig.checkResult(initDiscoverResultNetResult);
				return initDiscoverResultNetResult.data;
			}
		}).a(io.reactivex.a.b.a_2.a()).a(subscriber);
	}

	public void initHot(String androidPlatform, f<InitHotResult> subscriber) {
		otherService.initHot(androidPlatform).b(io.reactivex.d.a_2.b()).b(new e<NetResult<InitHotResult>, InitHotResult>() {
			@Override
			public InitHotResult a(NetResult<InitHotResult> initHotResultNetResult) {
				ApiConfig.checkResult(initHotResultNetResult);
				return initHotResultNetResult.data;
			}
		}).a(io.reactivex.a.b.a_2.a()).a(subscriber);
	}
	
	public void getDailyRevenues(String type, String dt, f<List<RevenueResult>> subscriber){
		otherService.dailyRevenues(type, dt).b(io.reactivex.d.a_2.b()).b(new e<NetResult<List<RevenueResult>>, List<RevenueResult>>() {

			@Override
			public List<RevenueResult> a(NetResult<List<RevenueResult>> listNetResult) {
				ApiConfig.checkResult(listNetResult);
				return listNetResult.data;
			}
		}).a(io.reactivex.a.b.a_2.a()).a(subscriber);
	}
	
	public void getConsume(String userId, f<List<RevenueResult>> subscriber){
		otherService.consume(userId).b(io.reactivex.d.a_2.b()).b(new e<NetResult<List<RevenueResult>>, List<RevenueResult>>() {

			@Override
			public List<RevenueResult> a(NetResult<List<RevenueResult>> listNetResult) {
				ApiConfig.checkResult(listNetResult);
				return listNetResult.data;
			}
		}).a(io.reactivex.a.b.a_2.a()).a(subscriber);
	}

	public void initLiveHouse(String userId, String androidPlatform, f<InitLiveHouseResult> subscriber) {
		otherService.initLiveHouse(userId, androidPlatform).b(io.reactivex.d.a_2.b()).b(new e<NetResult<InitLiveHouseResult>, InitLiveHouseResult>() {

			@Override
			public InitLiveHouseResult a(NetResult<InitLiveHouseResult> initLiveHouseResultNetResult) {
				ApiConfig.checkResult(initLiveHouseResultNetResult);
				return initLiveHouseResultNetResult.data;
			}
		}).a(io.reactivex.a.b.a_2.a()).a(subscriber);
	}

	public void getAnchorList(String userId, String type, int start, f<DataList<AnchorResult>> subscriber) {
		otherService.anchorList(userId, type, start).b(io.reactivex.d.a_2.b()).b(new e<NetResult<DataList<AnchorResult>>, DataList<AnchorResult>>() {

			@Override
			public DataList<AnchorResult> a(NetResult<DataList<AnchorResult>> liveHouseResultNetResult) {
				ApiConfig.checkResult(liveHouseResultNetResult);
				return liveHouseResultNetResult.data;
			}
		}).a(io.reactivex.a.b.a_2.a()).a(subscriber);
	}

	public void updateLiveCover(String livingId, String livingCover, f subscriber) {
		// Raw types are used because this response carries no typed payload. The whole NetResult
		// is checked and passed on, and the subscriber is untyped.
		otherService.updateLiveCover(livingId, livingCover).b(new e<NetResult, NetResult>() {
			@Override
			public NetResult a(NetResult netResult) {
				ApiConfig.checkResult(netResult);
				return netResult;
			}
		}).a(subscriber);
	}

	public void getSysMsgList(String userId, String type, int start, f<DataList<SysMsgResult>> subscriber) {
		otherService.getSysMsgList(userId, type, start).b(io.reactivex.d.a_2.b()).b(new e<NetResult<DataList<SysMsgResult>>, DataList<SysMsgResult>>() {

			@Override
			public DataList<SysMsgResult> a(NetResult<DataList<SysMsgResult>> dataListNetResult) {
				ApiConfig.checkResult(dataListNetResult);
				return dataListNetResult.data;
			}
		}).a(io.reactivex.a.b.a_2.a()).a(subscriber);
	}

	public d_2<List<LetterMsg>> getLetterList(String userId){
		// The list type is fixed to "letterMsg", so callers cannot request another type through
		// this method.
		return otherService.getLetterList(userId, "letterMsg").b(io.reactivex.d.a_2.b()).b(new e<NetResult<DataList<LetterMsg>>, List<LetterMsg>>() {

			@Override
			public List<LetterMsg> a(NetResult<DataList<LetterMsg>> listNetResult) {
				ApiConfig.checkResult(listNetResult);
				// Unlike the other mappings, this one unwraps a level further, from the DataList
				// page to its content list. A null data field throws NullPointerException here,
				// after ApiConfig.checkResult has run.
				return listNetResult.data.getContent();
			}
		});
	}

	public void bindAccount(String userId, String realName, String idcardNo, String phoneNo, String bankName, String cardNo, String province, String city, String smsCode, f<AccountResult> subscriber){
		// The nine strings go to otherService.bindAccount in the order declared here. Because they
		// share one type, the compiler cannot catch two of them swapped in either list.
		otherService.bindAccount(userId,realName,idcardNo,phoneNo,bankName,cardNo,province,city,smsCode).b(new e<NetResult<AccountResult>, AccountResult>() {
			@Override
			public AccountResult a(NetResult<AccountResult> accountResultNetResult) {
				ApiConfig.checkResult(accountResultNetResult);
				return accountResultNetResult.data;
			}
		}).b(io.reactivex.d.a_2.b()).a(io.reactivex.a.b.a_2.a()).a(subscriber);
	}

	public void checkAccount(String userId, f<AccountResult> subscriber) {
		otherService.checkAccount(userId).b(new e<NetResult<AccountResult>, AccountResult>() {
			@Override
			public AccountResult a(NetResult<AccountResult> accountResultNetResult) {
				ApiConfig.checkResult(accountResultNetResult);
				return accountResultNetResult.data;
			}
		}).b(io.reactivex.d.a_2.b()).a(io.reactivex.a.b.a_2.a()).a(subscriber);
	}

	/**
	 * block, unblock and queryBlock return the NetResult without passing it through
	 * ApiConfig.checkResult, so any checking of the response is left to the caller.
	 */
	public d_2<NetResult> block(String userId, String blockedId, String userType){
		return otherService.block(userId, blockedId, userType).b(io.reactivex.d.a_2.b());
	}

	public d_2<NetResult> unblock(String userId, String blockedId, String userType){
		return otherService.unblock(userId, blockedId, userType).b(io.reactivex.d.a_2.b());
	}

	public d_2<NetResult> queryBlock(String userId, String blockedId, String userType){
		return otherService.queryBlock(userId, blockedId, userType).b(io.reactivex.d.a_2.b());
	}

	public d_2<List<BlackResult>> getBlacklist(String userId, String userType){
		// Returns the chain for the caller to consume. Each response goes through
		// ApiConfig.checkResult before its data list is handed on.
		return otherService.blacklist(userId, userType).b(io.reactivex.d.a_2.b()).b(new e<NetResult<List<BlackResult>>, List<BlackResult>>() {
			@Override
			public List<BlackResult> a(NetResult<List<BlackResult>> listNetResult) {
				ApiConfig.checkResult(listNetResult);
				return listNetResult.data;
			}
		});
	}

	public void translate(String q, String from, String to, f<TranslateResult> subscriber) {
		otherService.translate(q, from, to).b(new e<NetResult<TranslateResult>, TranslateResult>() {
			@Override
			public TranslateResult a(NetResult<TranslateResult> translateResultNetResult) {
				ApiConfig.checkResult(translateResultNetResult);
				return translateResultNetResult.data;
			}
		}).b(io.reactivex.d.a_2.b()).a(io.reactivex.a.b.a_2.a()).a(subscriber);
	}

	/**
	 * voteCount is passed unchanged; zero or negative counts are not rejected here.
	 */
	public void vote(String userId, String roomId, String candidateId, String type, int voteCount, f<VoteResult> subscriber){
		otherService.vote(userId, roomId, candidateId,type, voteCount).b(new e<NetResult<VoteResult>, VoteResult>() {
			@Override
			public VoteResult a(NetResult<VoteResult> voteResultNetResult) {
				ApiConfig.checkResult(voteResultNetResult);
				return voteResultNetResult.data;
			}
		}).b(io.reactivex.d.a_2.b()).a(io.reactivex.a.b.a_2.a()).a(subscriber);
	}

	public void getCandidateList(String userId, String roomId, String type, int start, f<VoteTaskResult> subscriber){
		otherService.candidateList(userId, roomId, type, start).b(new e<NetResult<VoteTaskResult>, VoteTaskResult>() {
			@Override
			public VoteTaskResult a(NetResult<VoteTaskResult> voteTaskResultNetResult) {
				ApiConfig.checkResult(voteTaskResultNetResult);
				return voteTaskResultNetResult.data;
			}
		}).b(io.reactivex.d.a_2.b()).a(io.reactivex.a.b.a_2.a()).a(subscriber);
	}

	/**
	 * withdrawSend has no payload, so the checked NetResult itself reaches the subscriber.
	 */
	public void withdrawSend(String userId, f<NetResult> subscriber){
		otherService.withdrawSend(userId).b(new e<NetResult, NetResult>() {
			@Override
			public NetResult a(NetResult netResult) {
				ApiConfig.checkResult(netResult);
				return netResult;
			}
		}).b(io.reactivex.d.a_2.b()).a(io.reactivex.a.b.a_2.a()).a(subscriber);
	}
	
	/**
	 * Like withdrawSend, the checked NetResult is the value; smsCode is passed through unchanged.
	 */
	public void verifySms(String userId, String smsCode, f<NetResult> subscriber){
		otherService.verifySms(userId, smsCode).b(new e<NetResult, NetResult>() {
			@Override
			public NetResult a(NetResult netResult) {
				ApiConfig.checkResult(netResult);
				return netResult;
			}
		}).b(io.reactivex.d.a_2.b()).a(io.reactivex.a.b.a_2.a()).a(subscriber);
	}
	
	public void saveOrUpdateBankcard(boolean isSave, final String userId, String bankName, String cardNo, String branch, String cardUserMobile, String callCustomerHotline, String smsCode, f<NetResult> subscriber){
		d_2<NetResult> rxObservable = null;
		// isSave chooses between saveBankcard and updateBankcard. Both take the same seven
		// arguments in the same order, and one branch always replaces the null initial value
		// before it is used.
		if(isSave){
			rxObservable = otherService.saveBankcard(userId, bankName, cardNo,branch, cardUserMobile, callCustomerHotline, smsCode);
		} else {
			rxObservable = otherService.updateBankcard(userId, bankName, cardNo,branch, cardUserMobile, callCustomerHotline, smsCode);
		}
		rxObservable.b(new e<NetResult, NetResult>() {
			@Override
			public NetResult a(NetResult netResult) {
				ApiConfig.checkResult(netResult);
				return netResult;
			}
		}).b(io.reactivex.d.a_2.b()).a(io.reactivex.a.b.a_2.a()).a(subscriber);
	}
	
	public void getBankcardDetail(String userId, f<BankcardResult> subscriber){
		otherService.bankcardDetail(userId).b(new e<NetResult<BankcardResult>, BankcardResult>() {
			@Override
			public BankcardResult a(NetResult<BankcardResult> bankcardResultNetResult) {
				ApiConfig.checkResult(bankcardResultNetResult);
				return bankcardResultNetResult.data;
			}
		}).b(io.reactivex.d.a_2.b()).a(io.reactivex.a.b.a_2.a()).a(subscriber);
	}

	public d_2<List<EMTopic>>getEmoticons(String userId, String source){
		// Returns the chain for the caller. The emoticon topics come from data after
		// ApiConfig.checkResult has run.
		return otherService.getEmoticons(userId,source).b(new e<NetResult<List<EMTopic>>, List<EMTopic>>() {
			@Override
			public List<EMTopic> a(NetResult<List<EMTopic>> emTopicNetResult) {
				ApiConfig.checkResult(emTopicNetResult);
				return emTopicNetResult.data;
			}
		}).b(io.reactivex.d.a_2.b());
	}

	public void getHotTask(String userId, f<RoomTaskResult> subscriber) {
		otherService.hotTask(userId).b(io.reactivex.d.a_2.b()).b(new e<NetResult<RoomTaskResult>, RoomTaskResult>() {
			@Override
			public RoomTaskResult a(NetResult<RoomTaskResult> roomTaskResultNetResult) {
				ApiConfig.checkResult(roomTaskResultNetResult);
				return roomTaskResultNetResult.data;
			}
		}).a(io.reactivex.a.b.a_2.a()).a(subscriber);
	}
}
