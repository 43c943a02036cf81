/*
 * Supplies wallet balances and feature switches for the stored account. The coin balance is read
 * straight from the locally stored account. The diamond balance is fetched from the server,
 * written to diamondBalance and copied back into the stored account. Each getter creates its
 * LiveData once and fills it right away; the refresh methods write to the fields directly, so the
 * getters must run first.
 */
package com.quaronia.tutulive.viewmodel;

import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.ViewModel;

import com.quaronia.tutulive.dlcommon.preference.DLPreference;
import com.quaronia.tutulive.dldb.entity.UserInfo;
import com.quaronia.tutulive.dlnet.api2.UserClient;
import com.quaronia.tutulive.dlnet.callback.NetSubscriber;
import com.quaronia.tutulive.dlnet.callback.ResultCallback;
import com.quaronia.tutulive.dlnet.entity.UserResult;
import com.quaronia.tutulive.dlnet.exception.DLNetException;
import com.quaronia.tutulive.util.AccountManager;

public class WalletViewModel extends ViewModel {
    private MutableLiveData<Long> coinBalance;
    private MutableLiveData<Long> diamondBalance;
    /**
     * Set while a diamond request is outstanding so that repeated refreshes do not overlap; both
     * callbacks clear it.
     */
    private boolean diamondRefreshing;

    public MutableLiveData<Long> getCoinBalance() {
        if (null == coinBalance) {
            coinBalance = new MutableLiveData<>();
            refreshCoinBalance();
        }
        return coinBalance;
    }

    public MutableLiveData<Long> getDiamondBalance() {
        if (null == diamondBalance) {
            diamondBalance = new MutableLiveData<>();
            refreshDiamondBalance();
        }
        return diamondBalance;
    }

    /**
     * Enabled only when the exchange version-config preference is 0 and the account's isSigned
     * value is not 1. isWithdrawEnabled applies the same rule with its own preference. Both
     * require a stored account.
     */
    public boolean isExchangeEnabled() {
        return (DLPreference.getInstance().getInt(DLPreference.PrefID.PREF_VER_CONFIG_EXCHANGE) == 0)
                && AccountManager.getInstance().getUserInfo().getIsSigned() != 1;
    }

    public boolean isWithdrawEnabled() {
        return (DLPreference.getInstance().getInt(DLPreference.PrefID.PREF_VER_CONFIG_WITHDRAW) == 0)
                && AccountManager.getInstance().getUserInfo().getIsSigned() != 1;
    }

    public boolean isIncomeEnabled() {
        return DLPreference.getInstance().getInt(DLPreference.PrefID.PREF_VER_CONFIG_INCOME) == 0;
    }

    public int getMinimumAmount() {
        return 0;
    }

    public void refreshCoinBalance() {
        coinBalance.setValue(AccountManager.getInstance().getUserInfo().getCoin());
    }

    /**
     * Returns at once when no account is stored or a request is already running.
     */
    public void refreshDiamondBalance() {
        UserInfo info;
        if (null == (info = AccountManager.getInstance().getUserInfo())
                || diamondRefreshing) {
            return;
        }
        diamondRefreshing = true;
        UserClient.getInstance().showUser(info.getAccessToken(), info.getLoginId(),
                new NetSubscriber<UserResult>() {
            @Override
            public void handleResult(UserResult result) {
                diamondBalance.setValue(result.getDiamond());
                diamondRefreshing = false;
                // 更新账户钻石数量
                UserInfo info;
                // The account is fetched again instead of reusing the outer one, so the diamond
                // count lands on whichever account is stored when the reply arrives.
                if (null != (info = AccountManager.getInstance().getUserInfo())) {
                    info.setDiamonds(result.getDiamond());
                    AccountManager.getInstance().setUserInfo(info);
                }
            }

            @Override
            public void handleError(DLNetException exception, ResultCallback callback) {
                diamondRefreshing = false;
                // A failed request shows 0 diamonds instead of leaving the old value.
                diamondBalance.setValue(0L);
            }
        });
    }
}
