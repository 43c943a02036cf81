/*
 * Wraps a Retrofit OtherService rooted at the /api/v3/ path of ApiConfig's API URL and exposes
 * each endpoint as an RxJava 2 call. Most methods follow one path: call the service, pass the
 * NetResult envelope through ApiConfig.checkResult, emit its data field, subscribe on
 * Schedulers.io() and deliver to the caller's Observer on the Android main thread. Some methods
 * return the Observable instead, leaving the subscribe and the delivery thread to the caller, and
 * some apply no scheduler, emit the whole envelope or skip the check. Every call goes through one
 * Retrofit and one service proxy, created when getInstance first builds the single instance.
 */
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
import com.quaronia.tutulive.entity.Letter;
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

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.functions.Function;
import retrofit2.Retrofit;

import java.util.List;

/**
 * Single shared client: the private constructor means instances come only from getInstance.
 */
public class OtherApiClient {

	/**
	 * Null until the first getInstance call, then holds the one client for the life of the
	 * process.
	 */
	private static OtherApiClient instance;

	private OtherApiClient() {
	}

	public static OtherApiClient getInstance() {
		// The unlocked check skips locking once the client exists; the second check inside the
		// lock stops two threads that both saw null from each building a client.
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
	 * Static, so it is computed once at class initialization from ApiConfig.getApiUrl(); a later
	 * change to that URL is not seen here. Retrofit resolves relative endpoint paths against this
	 * base, so the trailing slash keeps them under /api/v3/.
	 */
	private static final String baseUrl = ApiConfig.getApiUrl() + "/api/v3/";
	/**
	 * Instance initializers run in textual order and otherService reads this field, so it must
	 * stay above otherService; moving it below is an illegal forward reference and will not
	 * compile.
	 */
	private Retrofit retrofit = ApiConfig.createRetrofit(baseUrl);
	/**
	 * Service proxy shared by every method below; each proxy method builds a new Observable for
	 * one endpoint.
	 */
	private OtherService otherService = retrofit.create(OtherService.class);

	/**
	 * Returns the unwrapped token stream with no scheduler; being a Retrofit Observable, nothing
	 * is requested until the caller subscribes, and the caller picks both threads.
	 */
	public Observable<QiniuTokenResult> getQiniuToken(String userId) {
		return otherService.getQiniuToken(userId).map(new Function<NetResult<QiniuTokenResult>, QiniuTokenResult>() {

			@Override
			public QiniuTokenResult apply(NetResult<QiniuTokenResult> result) {
				// If checkResult throws, map turns the exception into onError and the data line
				// below is not reached.
				ApiConfig.checkResult(result);
				// RxJava 2 forbids null emissions, so a null data field reaches the subscriber as
				// a NullPointerException in onError, not as onNext(null).
				return result.data;
			}
		});
	}
	
	/**
	 * subscribeOn affects the whole upstream wherever it sits, so the request and the map run on
	 * an io thread; observeOn then moves onNext, onError and onComplete to the Android main
	 * thread.
	 */
	public void getQiniuImageTokenAsync(String userId, Observer<QiniuTokenResult> subscriber){
		otherService.getQiniuImageToken(userId).subscribeOn(io.reactivex.schedulers.Schedulers.io()).map(
				new Function<NetResult<QiniuTokenResult>, QiniuTokenResult>() {

			@Override
			public QiniuTokenResult apply(NetResult<QiniuTokenResult> result) {
				ApiConfig.checkResult(result);
				return result.data;
			}
		}).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(subscriber);
	}

	/**
	 * Same request and mapping as getQiniuImageTokenAsync, without the subscribeOn(Schedulers.io()) and
	 * observeOn(AndroidSchedulers.mainThread()) steps. The subscriber is attached to the mapped chain as it stands.
	 */
	public void getQiniuImageToken(String userId, Observer<QiniuTokenResult> subscriber) {
		// With no scheduler, subscribe runs on the calling thread and callbacks arrive on
		// whichever thread the service Observable emits on.
		otherService.getQiniuImageToken(userId).map(
				new Function<NetResult<QiniuTokenResult>, QiniuTokenResult>() {

			@Override
			public QiniuTokenResult apply(NetResult<QiniuTokenResult> result) {
				ApiConfig.checkResult(result);
				return result.data;
			}
		}).subscribe(subscriber);
	}

	/**
	 * Media-token counterpart of getQiniuImageTokenAsync, with the same io subscription, check,
	 * unwrap and main-thread delivery.
	 */
	public void getQiniuMediaToken(String userId, Observer<QiniuTokenResult> subscriber) {
		otherService.getQiniuMediaToken(userId).subscribeOn(io.reactivex.schedulers.Schedulers.io()).map(
				new Function<NetResult<QiniuTokenResult>, QiniuTokenResult>() {

					@Override
					public QiniuTokenResult apply(NetResult<QiniuTokenResult> result) {
						ApiConfig.checkResult(result);
						return result.data;
					}
				}).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(subscriber);
	}

	/**
	 * 获取TV APP的权限
	 * 
	 * @param userId
	 * @param subscriber
	 */
	public void getTvAuthority(String userId, Observer<TVAuthority> subscriber) {
		otherService.getTvAuthority(userId).subscribeOn(io.reactivex.schedulers.Schedulers.io()).map(new Function<NetResult<TVAuthority>, TVAuthority>() {
			@Override
			public TVAuthority apply(NetResult<TVAuthority> netResult) {
				ApiConfig.checkResult(netResult);
				return netResult.data;
			}
		}).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(subscriber);
	}

	/**
	 * 获取任务列表
	 * 
	 * @param userId
	 * @param subscriber
	 */
	public void getTaskList(String roomId, String anchorId, String userId, Observer<List<RoomTaskResult>> subscriber) {
		// map comes before subscribeOn here, with the same effect as elsewhere, since subscribeOn
		// governs the subscription of everything above it regardless of position.
		otherService.getTaskList(roomId, anchorId, userId).map(new Function<NetResult<List<RoomTaskResult>>, List<RoomTaskResult>>() {
			@Override
			public List<RoomTaskResult> apply(NetResult<List<RoomTaskResult>> roomTaskResultNetResult) {
				ApiConfig.checkResult(roomTaskResultNetResult);
				return roomTaskResultNetResult.data;
			}
		}).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(subscriber);
	}
	
	/**
	 * This chain makes no checkResult call: the data field is emitted whatever the envelope
	 * reports, and a null data ends as a NullPointerException in onError.
	 */
	public void getLiveHouse(String userId, String type, int page, Observer<LiveHouseResult> subscriber){
		otherService.liveHouse(userId, type, page).subscribeOn(io.reactivex.schedulers.Schedulers.io()).map(new Function<NetResult<LiveHouseResult>, LiveHouseResult>() {

			@Override
			public LiveHouseResult apply(NetResult<LiveHouseResult> liveHouseResultNetResult) {
				return liveHouseResultNetResult.data;
			}
		}).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(subscriber);
	}
	
	/**
	 * start and size are forwarded unchanged; no range or sign check is done here.
	 */
	public void getProviderList(String androidPlatform, int start, int size, Observer<List<PayMethodResult>> subscriber){
		otherService.providerList(androidPlatform, start, size).subscribeOn(io.reactivex.schedulers.Schedulers.io()).map(new Function<NetResult<List<PayMethodResult>>, List<PayMethodResult>>() {

			@Override
			public List<PayMethodResult> apply(NetResult<List<PayMethodResult>> listNetResult) {
				ApiConfig.checkResult(listNetResult);
				return listNetResult.data;
			}
		}).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(subscriber);
	}

	/**
	 * Same check, unwrap and main-thread delivery as the other one-shot calls; only the platform
	 * string is sent.
	 */
	public void initDiscover(String androidPlatform, Observer<InitDiscoverResult> subscriber){
		otherService.initDiscover(androidPlatform).subscribeOn(io.reactivex.schedulers.Schedulers.io()).map(new Function<NetResult<InitDiscoverResult>, InitDiscoverResult>() {

			@Override
			public InitDiscoverResult apply(NetResult<InitDiscoverResult> initDiscoverResultNetResult) {
				ApiConfig.checkResult(initDiscoverResultNetResult);
				return initDiscoverResultNetResult.data;
			}
		}).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(subscriber);
	}

	public void initHot(String androidPlatform, Observer<InitHotResult> subscriber) {
		otherService.initHot(androidPlatform).subscribeOn(io.reactivex.schedulers.Schedulers.io()).map(new Function<NetResult<InitHotResult>, InitHotResult>() {
			@Override
			public InitHotResult apply(NetResult<InitHotResult> initHotResultNetResult) {
				ApiConfig.checkResult(initHotResultNetResult);
				return initHotResultNetResult.data;
			}
		}).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(subscriber);
	}
	
	/**
	 * type and dt are forwarded as given, with no parsing or validation in this client.
	 */
	public void getDailyRevenues(String type, String dt, Observer<List<RevenueResult>> subscriber){
		otherService.dailyRevenues(type, dt).subscribeOn(io.reactivex.schedulers.Schedulers.io()).map(new Function<NetResult<List<RevenueResult>>, List<RevenueResult>>() {

			@Override
			public List<RevenueResult> apply(NetResult<List<RevenueResult>> listNetResult) {
				ApiConfig.checkResult(listNetResult);
				return listNetResult.data;
			}
		}).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(subscriber);
	}
	
	public void getConsume(String userId, Observer<List<RevenueResult>> subscriber){
		otherService.consume(userId).subscribeOn(io.reactivex.schedulers.Schedulers.io()).map(new Function<NetResult<List<RevenueResult>>, List<RevenueResult>>() {

			@Override
			public List<RevenueResult> apply(NetResult<List<RevenueResult>> listNetResult) {
				ApiConfig.checkResult(listNetResult);
				return listNetResult.data;
			}
		}).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(subscriber);
	}

	public void initLiveHouse(String userId, String androidPlatform, Observer<InitLiveHouseResult> subscriber) {
		otherService.initLiveHouse(userId, androidPlatform).subscribeOn(io.reactivex.schedulers.Schedulers.io()).map(new Function<NetResult<InitLiveHouseResult>, InitLiveHouseResult>() {

			@Override
			public InitLiveHouseResult apply(NetResult<InitLiveHouseResult> initLiveHouseResultNetResult) {
				ApiConfig.checkResult(initLiveHouseResultNetResult);
				return initLiveHouseResultNetResult.data;
			}
		}).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(subscriber);
	}

	/**
	 * The result is the paged DataList wrapper, not a bare list; start is forwarded unchanged.
	 */
	public void getAnchorList(String userId, String type, int start, Observer<DataList<AnchorResult>> subscriber) {
		otherService.anchorList(userId, type, start).subscribeOn(io.reactivex.schedulers.Schedulers.io()).map(new Function<NetResult<DataList<AnchorResult>>, DataList<AnchorResult>>() {

			@Override
			public DataList<AnchorResult> apply(NetResult<DataList<AnchorResult>> liveHouseResultNetResult) {
				ApiConfig.checkResult(liveHouseResultNetResult);
				return liveHouseResultNetResult.data;
			}
		}).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(subscriber);
	}

	/**
	 * Raw Observer and no scheduler: subscribe runs on the caller's thread, and after checkResult
	 * the whole NetResult, not a data field, is emitted.
	 */
	public void updateLiveCover(String livingId, String livingCover, Observer subscriber) {
		otherService.updateLiveCover(livingId, livingCover).map(new Function<NetResult, NetResult>() {
			@Override
			public NetResult apply(NetResult netResult) {
				ApiConfig.checkResult(netResult);
				return netResult;
			}
		}).subscribe(subscriber);
	}

	/**
	 * Same shape as getAnchorList: a DataList page of system messages, delivered on the main
	 * thread.
	 */
	public void getSysMsgList(String userId, String type, int start, Observer<DataList<SysMsgResult>> subscriber) {
		otherService.getSysMsgList(userId, type, start).subscribeOn(io.reactivex.schedulers.Schedulers.io()).map(new Function<NetResult<DataList<SysMsgResult>>, DataList<SysMsgResult>>() {

			@Override
			public DataList<SysMsgResult> apply(NetResult<DataList<SysMsgResult>> dataListNetResult) {
				ApiConfig.checkResult(dataListNetResult);
				return dataListNetResult.data;
			}
		}).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(subscriber);
	}

	/**
	 * Fixes the message type to the literal letterMsg and flattens the DataList page to its
	 * content list. subscribeOn io is applied but no observeOn, so emissions stay on the emitting
	 * thread unless the caller adds one.
	 */
	public Observable<List<Letter>> getLetterList(String userId){
		return otherService.getLetterList(userId, "letterMsg").subscribeOn(io.reactivex.schedulers.Schedulers.io()).map(new Function<NetResult<DataList<Letter>>, List<Letter>>() {

			@Override
			public List<Letter> apply(NetResult<DataList<Letter>> listNetResult) {
				ApiConfig.checkResult(listNetResult);
				// A null data makes getContent throw inside map, which RxJava routes to onError.
				return listNetResult.data.getContent();
			}
		});
	}

	/**
	 * All nine arguments go to the service in the same order; none is checked, trimmed or
	 * defaulted here.
	 */
	public void bindAccount(String userId, String realName, String idcardNo, String phoneNo, String bankName, String cardNo, String province, String city, String smsCode, Observer<AccountResult> subscriber){
		otherService.bindAccount(userId,realName,idcardNo,phoneNo,bankName,cardNo,province,city,smsCode).map(new Function<NetResult<AccountResult>, AccountResult>() {
			@Override
			public AccountResult apply(NetResult<AccountResult> accountResultNetResult) {
				ApiConfig.checkResult(accountResultNetResult);
				return accountResultNetResult.data;
			}
		}).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(subscriber);
	}

	/**
	 * Same AccountResult unwrap as bindAccount, requested with the user id only.
	 */
	public void checkAccount(String userId, Observer<AccountResult> subscriber) {
		otherService.checkAccount(userId).map(new Function<NetResult<AccountResult>, AccountResult>() {
			@Override
			public AccountResult apply(NetResult<AccountResult> accountResultNetResult) {
				ApiConfig.checkResult(accountResultNetResult);
				return accountResultNetResult.data;
			}
		}).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(subscriber);
	}

	/**
	 * No map and no checkResult: the raw NetResult is returned, so the caller must read its status
	 * itself; only the io subscription is applied here.
	 */
	public Observable<NetResult> block(String userId, String blockedId, String userType){
		return otherService.block(userId, blockedId, userType).subscribeOn(io.reactivex.schedulers.Schedulers.io());
	}

	/**
	 * Same raw, unchecked NetResult shape as block.
	 */
	public Observable<NetResult> unblock(String userId, String blockedId, String userType){
		return otherService.unblock(userId, blockedId, userType).subscribeOn(io.reactivex.schedulers.Schedulers.io());
	}

	/**
	 * Same raw, unchecked NetResult shape as block and unblock.
	 */
	public Observable<NetResult> queryBlock(String userId, String blockedId, String userType){
		return otherService.queryBlock(userId, blockedId, userType).subscribeOn(io.reactivex.schedulers.Schedulers.io());
	}

	/**
	 * Unlike block and queryBlock, this one is checked and unwrapped to the list; delivery thread
	 * is left to the caller.
	 */
	public Observable<List<BlackResult>> getBlacklist(String userId, String userType){
		return otherService.blacklist(userId, userType).subscribeOn(io.reactivex.schedulers.Schedulers.io()).map(new Function<NetResult<List<BlackResult>>, List<BlackResult>>() {
			@Override
			public List<BlackResult> apply(NetResult<List<BlackResult>> listNetResult) {
				ApiConfig.checkResult(listNetResult);
				return listNetResult.data;
			}
		});
	}

	/**
	 * q, from and to are forwarded unchanged; the unwrapped TranslateResult arrives on the main
	 * thread.
	 */
	public void translate(String q, String from, String to, Observer<TranslateResult> subscriber) {
		otherService.translate(q, from, to).map(new Function<NetResult<TranslateResult>, TranslateResult>() {
			@Override
			public TranslateResult apply(NetResult<TranslateResult> translateResultNetResult) {
				ApiConfig.checkResult(translateResultNetResult);
				return translateResultNetResult.data;
			}
		}).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(subscriber);
	}

	/**
	 * voteCount is sent as given; zero or negative counts are not rejected by this client.
	 */
	public void vote(String userId, String roomId, String candidateId, String type, int voteCount, Observer<VoteResult> subscriber){
		otherService.vote(userId, roomId, candidateId,type, voteCount).map(new Function<NetResult<VoteResult>, VoteResult>() {
			@Override
			public VoteResult apply(NetResult<VoteResult> voteResultNetResult) {
				ApiConfig.checkResult(voteResultNetResult);
				return voteResultNetResult.data;
			}
		}).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(subscriber);
	}

	public void getCandidateList(String userId, String roomId, String type, int start, Observer<VoteTaskResult> subscriber){
		otherService.candidateList(userId, roomId, type, start).map(new Function<NetResult<VoteTaskResult>, VoteTaskResult>() {
			@Override
			public VoteTaskResult apply(NetResult<VoteTaskResult> voteTaskResultNetResult) {
				ApiConfig.checkResult(voteTaskResultNetResult);
				return voteTaskResultNetResult.data;
			}
		}).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(subscriber);
	}

	/**
	 * Emits the whole checked NetResult rather than a data field, since the caller only needs the
	 * outcome.
	 */
	public void withdrawSend(String userId, Observer<NetResult> subscriber){
		otherService.withdrawSend(userId).map(new Function<NetResult, NetResult>() {
			@Override
			public NetResult apply(NetResult netResult) {
				ApiConfig.checkResult(netResult);
				return netResult;
			}
		}).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(subscriber);
	}
	
	/**
	 * Same whole-envelope shape as withdrawSend.
	 */
	public void verifySms(String userId, String smsCode, Observer<NetResult> subscriber){
		otherService.verifySms(userId, smsCode).map(new Function<NetResult, NetResult>() {
			@Override
			public NetResult apply(NetResult netResult) {
				ApiConfig.checkResult(netResult);
				return netResult;
			}
		}).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(subscriber);
	}
	
	/**
	 * isSave true calls saveBankcard and false calls updateBankcard; both take the same seven
	 * arguments and share the check-and-deliver chain below.
	 */
	public void saveOrUpdateBankcard(boolean isSave, final String userId, String bankName, String cardNo, String branch, String cardUserMobile, String callCustomerHotline, String smsCode, Observer<NetResult> subscriber){
		// Both branches below assign it, so map never runs on this initial null.
		Observable<NetResult> rxObservable = null;
		if(isSave){
			rxObservable = otherService.saveBankcard(userId, bankName, cardNo,branch, cardUserMobile, callCustomerHotline, smsCode);
		} else {
			rxObservable = otherService.updateBankcard(userId, bankName, cardNo,branch, cardUserMobile, callCustomerHotline, smsCode);
		}
		rxObservable.map(new Function<NetResult, NetResult>() {
			@Override
			public NetResult apply(NetResult netResult) {
				ApiConfig.checkResult(netResult);
				return netResult;
			}
		}).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(subscriber);
	}
	
	public void getBankcardDetail(String userId, Observer<BankcardResult> subscriber){
		otherService.bankcardDetail(userId).map(new Function<NetResult<BankcardResult>, BankcardResult>() {
			@Override
			public BankcardResult apply(NetResult<BankcardResult> bankcardResultNetResult) {
				ApiConfig.checkResult(bankcardResultNetResult);
				return bankcardResultNetResult.data;
			}
		}).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(subscriber);
	}

	/**
	 * map then subscribeOn io, no observeOn: the caller subscribes and chooses the delivery
	 * thread.
	 */
	public Observable<List<EMTopic>>getEmoticons(String userId, String source){
		return otherService.getEmoticons(userId,source).map(new Function<NetResult<List<EMTopic>>, List<EMTopic>>() {
			@Override
			public List<EMTopic> apply(NetResult<List<EMTopic>> emTopicNetResult) {
				ApiConfig.checkResult(emTopicNetResult);
				return emTopicNetResult.data;
			}
		}).subscribeOn(io.reactivex.schedulers.Schedulers.io());
	}

	/**
	 * Single RoomTaskResult, unlike the list from getTaskList; same io-to-main-thread path.
	 */
	public void getHotTask(String userId, Observer<RoomTaskResult> subscriber) {
		otherService.hotTask(userId).subscribeOn(io.reactivex.schedulers.Schedulers.io()).map(new Function<NetResult<RoomTaskResult>, RoomTaskResult>() {
			@Override
			public RoomTaskResult apply(NetResult<RoomTaskResult> roomTaskResultNetResult) {
				ApiConfig.checkResult(roomTaskResultNetResult);
				return roomTaskResultNetResult.data;
			}
		}).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(subscriber);
	}
}
