/*
 * Handles the cash-out screens: bank card lookup and binding, account checks and withdrawal
 * requests. Each reports through its own LiveData of DataResource, first with a loading state,
 * then complete with the result or error with null data. The four getters create their LiveData
 * lazily and the request methods write to the fields directly, so each getter must be called
 * before its request method. Account details come from the UserInfo stored in AccountManager.
 */
package com.quaronia.tutulive.viewmodel;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.ViewModel;
import android.text.TextUtils;

import com.quaronia.tutulive.dlcommon.preference.DLPreference;
import com.quaronia.tutulive.dldb.entity.UserInfo;
import com.quaronia.tutulive.dlnet.api2.OtherApiClient;
import com.quaronia.tutulive.dlnet.api2.PayApiClient;
import com.quaronia.tutulive.dlnet.callback.NetSubscriber;
import com.quaronia.tutulive.dlnet.callback.ResultCallback;
import com.quaronia.tutulive.dlnet.entity.AccountResult;
import com.quaronia.tutulive.dlnet.entity.BankcardResult;
import com.quaronia.tutulive.dlnet.entity.NetResult;
import com.quaronia.tutulive.dlnet.entity.WithdrawResult;
import com.quaronia.tutulive.dlnet.exception.DLNetException;
import com.quaronia.tutulive.entity.DataResource;
import com.quaronia.tutulive.util.AccountManager;
import com.quaronia.tutulive.util.ToastUtil;

import java.util.Locale;

public class WithdrawViewModel extends ViewModel {
  private MutableLiveData<DataResource<BankcardResult>> bankcardState;
  private MutableLiveData<DataResource<WithdrawResult>> withdrawState;
  private MutableLiveData<DataResource> bindCardState;

  private MutableLiveData<DataResource<AccountResult>> accountState;
  /**
   * Guards loadAccount against overlapping requests; both callbacks clear it.
   */
  private boolean loading;

  public MutableLiveData<DataResource<BankcardResult>> getBankcardState() {
    if (bankcardState == null) {
      bankcardState = new MutableLiveData<>();
    }
    return bankcardState;
  }

  /**
   * Prefers the stored country-code preference and falls back to the device locale's country when
   * that preference is empty.
   */
  public String getCountryCode() {
    String cc = DLPreference.getInstance().getString(DLPreference.PrefID.PREF_COUNTRY_CODE);
    return TextUtils.isEmpty(cc) ? Locale.getDefault().getCountry() : cc;
  }

  /**
   * Exposes the state as read-only LiveData, unlike the other getters.
   */
  public LiveData<DataResource<AccountResult>> getAccountState() {
    if (accountState == null) {
      accountState = new MutableLiveData<>();
    }
    return accountState;
  }

  public MutableLiveData<DataResource<WithdrawResult>> getWithdrawState() {
    if (withdrawState == null) {
      withdrawState = new MutableLiveData<>();
    }
    return withdrawState;
  }

  public MutableLiveData<DataResource> getBindCardState() {
    if (bindCardState == null) {
      bindCardState = new MutableLiveData<>();
    }
    return bindCardState;
  }

  /**
   * Returns the stored account's login name, not its user id, and requires a stored account.
   */
  public String getUserId() {
    return AccountManager.getInstance().getUserInfo().getLoginName();
  }

  /**
   * Writes the new coin balance into the stored account and saves it; this requires a stored
   * account.
   */
  public void setCoinBalance(long balance) {
    UserInfo info = AccountManager.getInstance().getUserInfo();
    info.setCoin(balance);
    AccountManager.getInstance().setUserInfo(info);
  }

  /**
   * Normalizes the arguments before sending. Type 1 zeroes came; type 2 zeroes coin and becomes
   * type 3 when subType is 1; any other type returns without a request. For example, withdraw(2,
   * 500, 40, 1) sends type 3, coin 0, came 40.
   */
  public void withdraw(int type, int coin, int came, int subType) {
    switch (type) {
      case 1:
        came = 0;
        break;
      case 2:
        if (subType == 1) {
          type = 3;
        }
        coin = 0;
        break;
      default:
        return;
    }

    // With no stored account the method returns before publishing a loading state.
    UserInfo info = AccountManager.getInstance().getUserInfo();
    if (info == null) {
      return;
    }

    withdrawState.setValue(new DataResource<>(null, DataResource.DataStatus.DATA_LOADING));

    PayApiClient.getInstance()
        .withdraw(info.getAccessToken(), type, coin, came,
            new NetSubscriber<WithdrawResult>() {
              @Override public void handleResult(WithdrawResult result) {
                withdrawState.setValue(
                    new DataResource<>(result, DataResource.DataStatus.DATA_COMPLETE));
              }

              @Override public void handleError(DLNetException exception, ResultCallback callback) {
                withdrawState.setValue(new DataResource<>(null, DataResource.DataStatus.DATA_ERROR));
                // Every failure also shows a fixed toast, whatever the error code.
                ToastUtil.show("Failure to withdraw cash", true);
              }
            });
  }

  /**
   * Passes the update flag to the API along with the card's surname, name, id card, card number,
   * swift and email. On success no data is attached to the state.
   */
  public void bindBankcard(BankcardResult card, boolean update) {
    bindCardState.setValue(new DataResource<>(null, DataResource.DataStatus.DATA_LOADING));

    OtherApiClient.getInstance()
        .saveOrUpdateBankcard(update, AccountManager.getInstance().getUserInfo().getAccessToken(),
            card.getSurname(), card.getName(), card.getIdcard(), card.getCard_no(),
            card.getSwift(), card.getEmail(), new NetSubscriber<NetResult>() {
              @Override public void handleResult(NetResult result) {
                bindCardState.setValue(
                    new DataResource<>(null, DataResource.DataStatus.DATA_COMPLETE));
              }

              @Override public void handleError(DLNetException exception, ResultCallback callback) {
                bindCardState.setValue(new DataResource<>(null, DataResource.DataStatus.DATA_ERROR));
              }
            });
  }

  /**
   * Unlike loadAccount, this has no in-flight guard, so each repeated call starts its own request.
   */
  public void loadBankcard() {
    bankcardState.setValue(new DataResource<>(null, DataResource.DataStatus.DATA_LOADING));
    OtherApiClient.getInstance()
        .getBankcardDetail(AccountManager.getInstance().getUserInfo().getAccessToken(),
            new NetSubscriber<BankcardResult>() {
              @Override public void handleResult(BankcardResult result) {
                bankcardState.setValue(
                    new DataResource<>(result, DataResource.DataStatus.DATA_COMPLETE));
              }

              @Override public void handleError(DLNetException exception, ResultCallback callback) {
                bankcardState.setValue(new DataResource<>(null, DataResource.DataStatus.DATA_ERROR));
              }
            });
  }

  public void loadAccount() {
    UserInfo info;
    // Skips the call when a request is already running or no account is stored, and leaves
    // accountState unchanged in both cases.
    if (loading || (info = AccountManager.getInstance().getUserInfo()) == null) {
      return;
    }
    loading = true;
    accountState.setValue(new DataResource<>(null, DataResource.DataStatus.DATA_LOADING));

    OtherApiClient.getInstance()
        .checkAccount(info.getAccessToken(), new NetSubscriber<AccountResult>() {
          @Override public void handleResult(AccountResult result) {
            loading = false;
            accountState.setValue(new DataResource<>(result, DataResource.DataStatus.DATA_COMPLETE));
          }

          @Override public void handleError(DLNetException exception, ResultCallback callback) {
            loading = false;
            accountState.setValue(new DataResource<>(null, DataResource.DataStatus.DATA_ERROR));
          }
        });
  }
}
