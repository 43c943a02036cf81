package com.quaronia.tutulive.viewmodel;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.ViewModel;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.quaronia.tutulive.dlcommon.log.Logger;
import com.quaronia.tutulive.dldb.entity.UserInfo;
import com.quaronia.tutulive.dlnet.api2.LotteryApi;
import com.quaronia.tutulive.dlnet.api2.OtherApiClient;
import com.quaronia.tutulive.dlnet.callback.NetSubscriber;
import com.quaronia.tutulive.dlnet.callback.ResultCallback;
import com.quaronia.tutulive.dlnet.entity.AccountResult;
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
import com.quaronia.tutulive.dlnet.exception.DLNetException;
import com.quaronia.tutulive.dlwidget.ContextHolder;
import com.quaronia.tutulive.entity.DataResource;
import com.quaronia.tutulive.util.AccountManager;

import java.util.List;

/**
 * Data of the lottery screens. One instance serves all lottery fragments of an activity, so a
 * detail changed on one screen (a purchase, a claim) reaches the others through
 * getLotteryDetail. Every load first posts a loading state, then complete with the data or error;
 * without a signed-in user it posts error at once.
 */
public class LotteryViewModel extends ViewModel {
    private static final String TAG = "LotteryViewModel";
    /**
     * Status of a prize whose delivery details were sent (see LotteryRecordAdapter).
     */
    private static final int STATUS_CLAIMED = 6;
    private static final String PROTOCOL_PREFS = "lottery_protocol";

    private final MutableLiveData<DataResource<DataList<LotteryResult>>> historyList = new MutableLiveData<>();
    private final MutableLiveData<DataResource<DataList<LotteryResult>>> pendingList = new MutableLiveData<>();
    private final MutableLiveData<DataResource<DataList<LotteryResult>>> lotteryList = new MutableLiveData<>();
    private final MutableLiveData<DataResource<DataList<LotteryMsgResult>>> messageList = new MutableLiveData<>();
    private final MutableLiveData<DataResource<LotteryResult>> lotteryDetail = new MutableLiveData<>();
    private final MutableLiveData<DataResource<List<LotteryLatestWinner>>> latestWinners = new MutableLiveData<>();
    private final MutableLiveData<DataResource<List<LotteryHostResult>>> hostList = new MutableLiveData<>();
    private final MutableLiveData<DataResource<List<LotteryPlayerResult>>> playerList = new MutableLiveData<>();
    private final MutableLiveData<DataResource<List<LotteryWinnerResult>>> winnerList = new MutableLiveData<>();
    private final MutableLiveData<DataResource<LotteryVoteList>> voteList = new MutableLiveData<>();
    private final MutableLiveData<DataResource<AccountResult>> accountInfo = new MutableLiveData<>();
    private final MutableLiveData<DataResource<LotteryPayResult>> payResult = new MutableLiveData<>();
    private final MutableLiveData<DataResource<Integer>> awardStatus = new MutableLiveData<>();

    /**
     * Lotteries open for purchase, by page (loadHistory).
     */
    public LiveData<DataResource<DataList<LotteryResult>>> getHistoryList() {
        return historyList;
    }

    /**
     * Drawn lotteries, by page (loadPendingLotteries).
     */
    public LiveData<DataResource<DataList<LotteryResult>>> getPendingList() {
        return pendingList;
    }

    /**
     * The lotteries the user bought shares in, by page (loadLotteryList).
     */
    public LiveData<DataResource<DataList<LotteryResult>>> getLotteryList() {
        return lotteryList;
    }

    public LiveData<DataResource<DataList<LotteryMsgResult>>> getMessageList() {
        return messageList;
    }

    /**
     * The detail last loaded or last changed through setLotteryDetail. Several screens watch it,
     * so a loaded detail may belong to another activity id than the one a screen shows.
     */
    public LiveData<DataResource<LotteryResult>> getLotteryDetail() {
        return lotteryDetail;
    }

    public LiveData<DataResource<List<LotteryLatestWinner>>> getLatestWinners() {
        return latestWinners;
    }

    public LiveData<DataResource<List<LotteryHostResult>>> getHostList() {
        return hostList;
    }

    public LiveData<DataResource<List<LotteryPlayerResult>>> getPlayerList() {
        return playerList;
    }

    /**
     * Earlier issues of one prize with their winners (loadWinners).
     */
    public LiveData<DataResource<List<LotteryWinnerResult>>> getWinnerList() {
        return winnerList;
    }

    /**
     * The share numbers the user holds in one lottery (loadVotes).
     */
    public LiveData<DataResource<LotteryVoteList>> getVoteList() {
        return voteList;
    }

    /**
     * What is bound to the account; the claim form needs its phone and area code.
     */
    public LiveData<DataResource<AccountResult>> getAccountInfo() {
        return accountInfo;
    }

    /**
     * The outcome of payLottery. Every call clears the old outcome (observers get null), so a
     * newly opened purchase screen does not act on the previous purchase.
     */
    public LiveData<DataResource<LotteryPayResult>> getPayResult() {
        payResult.setValue(null);
        return payResult;
    }

    /**
     * The outcome of claimAward, carrying the lottery's new status. Cleared on every call like
     * getPayResult.
     */
    public LiveData<DataResource<Integer>> getAwardStatus() {
        awardStatus.setValue(null);
        return awardStatus;
    }

    /**
     * Shares a changed detail with every screen watching getLotteryDetail.
     */
    public void setLotteryDetail(LotteryResult result) {
        lotteryDetail.setValue(new DataResource<>(result));
    }

    public void loadHistory(int page) {
        String token = startLoading(historyList);
        if (token != null) {
            LotteryApi.getInstance().totalList(token, page, forwardTo(historyList, "history list"));
        }
    }

    public void loadPendingLotteries(int page) {
        String token = startLoading(pendingList);
        if (token != null) {
            // latestList's second argument is the page number
            LotteryApi.getInstance().latestList(token, page, forwardTo(pendingList, "drawn list"));
        }
    }

    public void loadLotteryList(int page) {
        String token = startLoading(lotteryList);
        if (token != null) {
            LotteryApi.getInstance().recordList(token, page, forwardTo(lotteryList, "record list"));
        }
    }

    public void loadMessages(int page) {
        String token = startLoading(messageList);
        if (token != null) {
            LotteryApi.getInstance().messageList(token, page, forwardTo(messageList, "message list"));
        }
    }

    public void loadLotteryDetail(String activityId) {
        String token = startLoading(lotteryDetail);
        if (token != null) {
            LotteryApi.getInstance().detail(token, activityId, forwardTo(lotteryDetail, "detail " + activityId));
        }
    }

    public void loadLatestWinners() {
        String token = startLoading(latestWinners);
        if (token != null) {
            LotteryApi.getInstance().latestWinner(token, forwardTo(latestWinners, "latest winners"));
        }
    }

    public void loadHosts(String activityId) {
        String token = startLoading(hostList);
        if (token != null) {
            LotteryApi.getInstance().hostRank(token, activityId, forwardTo(hostList, "host rank " + activityId));
        }
    }

    public void loadPlayers(String activityId) {
        String token = startLoading(playerList);
        if (token != null) {
            LotteryApi.getInstance().playerList(token, activityId, forwardTo(playerList, "players " + activityId));
        }
    }

    public void loadWinners(String treasureId) {
        String token = startLoading(winnerList);
        if (token != null) {
            LotteryApi.getInstance().winnerList(token, treasureId, forwardTo(winnerList, "winners " + treasureId));
        }
    }

    public void loadVotes(String activityId) {
        String token = startLoading(voteList);
        if (token != null) {
            LotteryApi.getInstance().findVotes(token, activityId, forwardTo(voteList, "votes " + activityId));
        }
    }

    public void loadAccount() {
        String token = startLoading(accountInfo);
        if (token != null) {
            OtherApiClient.getInstance().checkAccount(token, forwardTo(accountInfo, "account"));
        }
    }

    /**
     * Buys voteNum shares of a lottery, credited to the host when hostId is not empty. The result's
     * type tells success (200) from too few diamonds (201) or too few shares left (202).
     */
    public void payLottery(String activityId, Integer voteNum, String hostId) {
        String token = startLoading(payResult);
        if (token != null) {
            // an empty host id is left out of the request
            LotteryApi.getInstance().orderPay(token, activityId, voteNum,
                    TextUtils.isEmpty(hostId) ? null : hostId, forwardTo(payResult, "pay " + activityId));
        }
    }

    /**
     * Sends where the prize of a won lottery goes. On success getAwardStatus completes with the
     * claimed status.
     */
    public void claimAward(String activityId, String phone, String location, String name) {
        String token = startLoading(awardStatus);
        if (token == null) {
            return;
        }
        LotteryApi.getInstance().awards(token, activityId, phone, location, name,
                new NetSubscriber<LotteryAwardResult>() {
                    @Override
                    public void handleResult(LotteryAwardResult result) {
                        awardStatus.setValue(new DataResource<>(STATUS_CLAIMED));
                    }

                    @Override
                    public void handleError(DLNetException e, ResultCallback callback) {
                        Logger.error(TAG, "claim " + activityId + " failed: " + e.getErrorCode() + " " + e.getErrorMsg());
                        awardStatus.setValue(new DataResource<>(null, DataResource.DataStatus.DATA_ERROR));
                    }
                });
    }

    /**
     * The name the claim form starts with: the account's name, else its login name.
     */
    public String getNickname() {
        UserInfo info = AccountManager.getInstance().getUserInfo();
        if (info == null) {
            return "";
        }
        return TextUtils.isEmpty(info.getName()) ? info.getLoginName() : info.getName();
    }

    /**
     * The delivery address the claim form starts with: the account's location.
     */
    public String getAvatar() {
        UserInfo info = AccountManager.getInstance().getUserInfo();
        return info == null ? "" : info.getLocation();
    }

    /**
     * True until the signed-in user has agreed to the lottery protocol on this device.
     */
    public boolean shouldShowProtocol() {
        String key = protocolKey();
        return key == null || !protocolPrefs().getBoolean(key, false);
    }

    public void agreeProtocol() {
        String key = protocolKey();
        if (key != null) {
            protocolPrefs().edit().putBoolean(key, true).apply();
        }
    }

    private String protocolKey() {
        UserInfo info = AccountManager.getInstance().getUserInfo();
        return info == null || TextUtils.isEmpty(info.getLoginId()) ? null : "agreed_" + info.getLoginId();
    }

    private SharedPreferences protocolPrefs() {
        return ContextHolder.getInstance().getContext().getSharedPreferences(PROTOCOL_PREFS, Context.MODE_PRIVATE);
    }

    /**
     * Posts loading on target and returns the access token, or posts error and returns null when
     * nobody is signed in.
     */
    private <T> String startLoading(MutableLiveData<DataResource<T>> target) {
        UserInfo info = AccountManager.getInstance().getUserInfo();
        if (info == null || TextUtils.isEmpty(info.getAccessToken())) {
            Logger.error(TAG, "no signed-in user");
            target.setValue(new DataResource<>(null, DataResource.DataStatus.DATA_ERROR));
            return null;
        }
        target.setValue(new DataResource<>(null, DataResource.DataStatus.DATA_LOADING));
        return info.getAccessToken();
    }

    /**
     * A callback that posts the data, or error, on target.
     */
    private <T> NetSubscriber<T> forwardTo(final MutableLiveData<DataResource<T>> target, final String what) {
        return new NetSubscriber<T>() {
            @Override
            public void handleResult(T result) {
                target.setValue(new DataResource<>(result));
            }

            @Override
            public void handleError(DLNetException e, ResultCallback callback) {
                Logger.error(TAG, what + " failed: " + e.getErrorCode() + " " + e.getErrorMsg());
                target.setValue(new DataResource<>(null, DataResource.DataStatus.DATA_ERROR));
            }
        };
    }
}
