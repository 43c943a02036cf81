/*
 * Wraps the treasure endpoints of LotteryService as calls that each hand one unwrapped result to a
 * caller-supplied Observer. Every public method uses the same pipeline: the service call is
 * subscribed on the RxJava io scheduler, a map step passes the NetResult envelope to
 * ApiConfig.checkResult and pulls out its data (or the content list of a DataList), and observeOn
 * moves delivery onto the Android main thread. The one instance holds the only LotteryService,
 * built once from a Retrofit rooted at the treasure base path, so callers reach it through
 * getInstance.
 */
package com.quaronia.tutulive.dlnet.api2;

import com.quaronia.tutulive.dlnet.api.ApiConfig;
import com.quaronia.tutulive.dlnet.entity.DataList;
import com.quaronia.tutulive.dlnet.entity.LotteryAwardResult;
import com.quaronia.tutulive.dlnet.entity.LotteryHostResult;
import com.quaronia.tutulive.dlnet.entity.LotteryLatestWinner;
import com.quaronia.tutulive.dlnet.entity.LotteryMsgResult;
import com.quaronia.tutulive.dlnet.entity.LotteryPayResult;
import com.quaronia.tutulive.dlnet.entity.LotteryPlayerResult;
import com.quaronia.tutulive.dlnet.entity.LotteryResult;
import com.quaronia.tutulive.dlnet.entity.LotteryVoteList;
import com.quaronia.tutulive.dlnet.entity.LotteryWinnerResult;
import com.quaronia.tutulive.dlnet.entity.NetResult;
import com.quaronia.tutulive.dlnet.service.LotteryService;

import io.reactivex.functions.Function;
import io.reactivex.Observer;

import java.util.List;

public class LotteryApi {
    /**
     * Created lazily on the first getInstance call and reused by every later call.
     */
    private static LotteryApi instance;
    private LotteryService lotteryService;

    /**
     * Computed once when the class is initialised, so a later change to what ApiConfig.getApiUrl
     * returns does not reach this class; the service's relative paths resolve against this value.
     */
    private static final String baseUrl = ApiConfig.getApiUrl() + "/api/v3/treasure/";

    /**
     * Checks the field once without locking as the fast path, then again inside the class lock so
     * two threads that both pass the first check do not each construct a LotteryApi.
     */
    public static LotteryApi getInstance() {
        if (instance == null) {
            synchronized (LotteryApi.class) {
                if (instance == null) {
                    instance = new LotteryApi();
                }
            }
        }
        return instance;
    }

    /**
     * Private so the only instance comes from getInstance; the Retrofit service is built here, so
     * that cost is paid on the first getInstance call.
     */
    private LotteryApi() {
        lotteryService = ApiConfig.createRetrofit(baseUrl).create(LotteryService.class);
    }

    /**
     * Requests one page of records; nothing is sent until subscribe, and the caller can cancel
     * through the Disposable passed to the observer's onSubscribe. The page number is forwarded
     * unchanged.
     */
    public void recordList(String token, int page, Observer<DataList<LotteryResult>> callback) {
        lotteryService.recordList(token, page)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .map(new Function<NetResult<DataList<LotteryResult>>, DataList<LotteryResult>>() {
                    @Override
                    public DataList<LotteryResult> apply(NetResult<DataList<LotteryResult>> response) {
                        // If checkResult throws, RxJava routes the exception to callback.onError
                        // and onNext is never called.
                        ApiConfig.checkResult(response);
                        // RxJava 2 does not let a map return null, so a checked envelope with null
                        // data reaches the observer as a NullPointerException in onError.
                        return response.data;
                    }
                })
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(callback);
    }

    /**
     * Same pipeline as recordList, except the service call always receives 2 between the token and
     * the page number, so callers cannot choose that argument.
     */
    public void totalList(String token, int page, Observer<DataList<LotteryResult>> callback) {
        lotteryService.totalList(token, 2, page)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .map(new Function<NetResult<DataList<LotteryResult>>, DataList<LotteryResult>>() {
                    @Override
                    public DataList<LotteryResult> apply(NetResult<DataList<LotteryResult>> response) {
                        ApiConfig.checkResult(response);
                        return response.data;
                    }
                })
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(callback);
    }

    /**
     * Fetches a single LotteryResult for the given animation uuid through the same
     * check-and-unwrap step.
     */
    public void detail(String token, String animationUuid, Observer<LotteryResult> callback) {
        lotteryService.detail(token, animationUuid)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .map(new Function<NetResult<LotteryResult>, LotteryResult>() {
                    @Override
                    public LotteryResult apply(NetResult<LotteryResult> response) {
                        ApiConfig.checkResult(response);
                        return response.data;
                    }
                })
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(callback);
    }

    /**
     * Unlike recordList, the DataList wrapper is dropped and only its content list is delivered,
     * so the caller gets no paging information.
     */
    public void playerList(String token, String animationUuid, Observer<List<LotteryPlayerResult>> callback) {
        lotteryService.playerList(token, animationUuid)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .map(new Function<NetResult<DataList<LotteryPlayerResult>>, List<LotteryPlayerResult>>() {
                    @Override
                    public List<LotteryPlayerResult> apply(NetResult<DataList<LotteryPlayerResult>> response) {
                        ApiConfig.checkResult(response);
                        // Reads data before calling getContent, so a null data field ends in a
                        // NullPointerException delivered to onError rather than an empty list.
                        return response.data.getContent();
                    }
                })
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(callback);
    }

    /**
     * Same shape as playerList: the winner DataList is reduced to its content list on the io
     * thread before delivery.
     */
    public void winnerList(String token, String animationUuid, Observer<List<LotteryWinnerResult>> callback) {
        lotteryService.winnerList(token, animationUuid)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .map(new Function<NetResult<DataList<LotteryWinnerResult>>, List<LotteryWinnerResult>>() {
                    @Override
                    public List<LotteryWinnerResult> apply(NetResult<DataList<LotteryWinnerResult>> response) {
                        ApiConfig.checkResult(response);
                        return response.data.getContent();
                    }
                })
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(callback);
    }

    /**
     * The service already returns a plain list here, so data is passed through without a
     * getContent step.
     */
    public void latestWinner(String token, Observer<List<LotteryLatestWinner>> callback) {
        lotteryService.latestWinner(token)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .map(new Function<NetResult<List<LotteryLatestWinner>>, List<LotteryLatestWinner>>() {
                    @Override
                    public List<LotteryLatestWinner> apply(NetResult<List<LotteryLatestWinner>> response) {
                        ApiConfig.checkResult(response);
                        return response.data;
                    }
                })
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(callback);
    }

    /**
     * Sends the pay request with the order id and host uuid; the LotteryPayResult reaches onNext
     * only after checkResult returns for the envelope.
     */
    public void orderPay(String token, String animationUuid, long orderId, String hostUuid, Observer<LotteryPayResult> callback) {
        lotteryService.orderPay(token, animationUuid, orderId, hostUuid)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .map(new Function<NetResult<LotteryPayResult>, LotteryPayResult>() {
                    @Override
                    public LotteryPayResult apply(NetResult<LotteryPayResult> response) {
                        ApiConfig.checkResult(response);
                        return response.data;
                    }
                })
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(callback);
    }

    /**
     * Calls the service method spelled hostRanK and reduces its DataList to the content list, as
     * playerList does.
     */
    public void hostRank(String token, String animationUuid, Observer<List<LotteryHostResult>> callback) {
        lotteryService.hostRanK(token, animationUuid)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .map(new Function<NetResult<DataList<LotteryHostResult>>, List<LotteryHostResult>>() {
                    @Override
                    public List<LotteryHostResult> apply(NetResult<DataList<LotteryHostResult>> response) {
                        ApiConfig.checkResult(response);
                        return response.data.getContent();
                    }
                })
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(callback);
    }

    /**
     * Forwards all four identifiers in the order received; since they are all Strings, a call site
     * that swaps ticketUuid, activeUuid or activeCode still compiles.
     */
    public void awards(String token, String animationUuid, String ticketUuid, String activeUuid, String activeCode, Observer<LotteryAwardResult> callback) {
        lotteryService.awards(token, animationUuid, ticketUuid, activeUuid, activeCode)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .map(new Function<NetResult<LotteryAwardResult>, LotteryAwardResult>() {
                    @Override
                    public LotteryAwardResult apply(NetResult<LotteryAwardResult> response) {
                        ApiConfig.checkResult(response);
                        return response.data;
                    }
                })
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(callback);
    }

    /**
     * Delivers the whole LotteryVoteList from the envelope without further unwrapping.
     */
    public void findVotes(String token, String animationUuid, Observer<LotteryVoteList> callback) {
        lotteryService.findVotes(token, animationUuid)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .map(new Function<NetResult<LotteryVoteList>, LotteryVoteList>() {
                    @Override
                    public LotteryVoteList apply(NetResult<LotteryVoteList> response) {
                        ApiConfig.checkResult(response);
                        return response.data;
                    }
                })
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(callback);
    }

    /**
     * Passes status straight to the service with no page argument and keeps the DataList wrapper
     * for the caller.
     */
    public void latestList(String token, int status,Observer<DataList<LotteryResult>> callback) {
        lotteryService.latestList(token,status)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .map(new Function<NetResult<DataList<LotteryResult>>, DataList<LotteryResult>>() {
                    @Override
                    public DataList<LotteryResult> apply(NetResult<DataList<LotteryResult>> response) {
                        ApiConfig.checkResult(response);
                        return response.data;
                    }
                })
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(callback);
    }

    /**
     * Pages through messages the way recordList pages through records, emitting the DataList for
     * one page.
     */
    public void messageList(String token, int page,Observer<DataList<LotteryMsgResult>> callback) {
        lotteryService.messageList(token,page)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .map(new Function<NetResult<DataList<LotteryMsgResult>>, DataList<LotteryMsgResult>>() {
                    @Override
                    public DataList<LotteryMsgResult> apply(NetResult<DataList<LotteryMsgResult>> response) {
                        ApiConfig.checkResult(response);
                        return response.data;
                    }
                })
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(callback);
    }
}
