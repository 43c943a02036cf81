/*
 * Drives the email and current-user verification-code screens through three LiveData fields. The
 * send methods report through sendCodeState, the verify methods through verifyState, and
 * checkState holds a plain boolean. Each request publishes loading, then complete on success or
 * error on failure, and a toast appears only when fallback.checkCode returns false. The getters
 * create their LiveData lazily and reset it to null on later calls, so every request method needs
 * its getter called first.
 */
package com.quaronia.tutulive.viewmodel;

import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.ViewModel;

import com.quaronia.tutulive.R;
import com.quaronia.tutulive.dlnet.api2.OtherApiClient;
import com.quaronia.tutulive.dlnet.api2.UserApi;
import com.quaronia.tutulive.dlnet.callback.ResultCallback;
import com.quaronia.tutulive.dlnet.entity.NetResult;
import com.quaronia.tutulive.dlnet.exception.DLNetException;
import com.quaronia.tutulive.entity.DataResource;
import com.quaronia.tutulive.util.AccountManager;
import com.quaronia.tutulive.util.MainThreadCallback;
import com.quaronia.tutulive.util.ToastUtil;

public class VerifyViewModel extends ViewModel {
  private MutableLiveData<DataResource> sendCodeState;
  private MutableLiveData<DataResource> verifyState;
  private MutableLiveData<Boolean> checkState;

  /**
   * Creates the LiveData on the first call. Every later call passes null to setValue before returning the
   * same instance. sendCode and sendCurrentUserCode use the field directly, so this must be called
   * first.
   */
  public MutableLiveData<DataResource> getSendCodeState() {
    if (sendCodeState == null) {
      sendCodeState = new MutableLiveData<>();
    } else {
      sendCodeState.setValue((DataResource) null);
    }
    return sendCodeState;
  }

  /**
   * Follows the same lazy-create-or-clear rule as getSendCodeState. verifyCode and
   * verifyCurrentUserCode write to this field directly.
   */
  public MutableLiveData<DataResource> getVerifyState() {
    if (verifyState == null) {
      verifyState = new MutableLiveData<>();
    } else {
      verifyState.setValue((DataResource) null);
    }
    return verifyState;
  }

  /**
   * On repeat calls it resets any earlier value, so observers receive null rather than a stale
   * boolean. setCheckState needs this getter called first.
   */
  public MutableLiveData<Boolean> getCheckState() {
    if (checkState == null) {
      checkState = new MutableLiveData<>();
    } else {
      checkState.setValue((Boolean) null);
    }
    return checkState;
  }

  /**
   * Asks the server to mail a code to the given address. The failure toast uses the send_failed
   * string resource.
   */
  public void sendCode(String email) {
    sendCodeState.setValue(DataResource.loading());
    UserApi.getInstance().forgetPassword(email, new MainThreadCallback<NetResult>() {
      @Override public void handleResult(NetResult result) {
        sendCodeState.setValue(DataResource.complete());
      }

      @Override public void handleError(DLNetException e, ResultCallback fallback) {
        if (!fallback.checkCode(e.getErrorCode())) {
          ToastUtil.show(R.string.send_failed, true);
        }
        sendCodeState.setValue(DataResource.error());
      }
    });
  }

  /**
   * Checks the code against the email address. On failure it shows a fixed English message unless
   * checkCode handles the error.
   */
  public void verifyCode(String email, String code) {
    verifyState.setValue(DataResource.loading());
    UserApi.getInstance().mailVerify(email, code, new MainThreadCallback<NetResult>() {
      @Override public void handleResult(NetResult result) {
        verifyState.setValue(DataResource.complete());
      }

      @Override public void handleError(DLNetException e, ResultCallback fallback) {
        if (!fallback.checkCode(e.getErrorCode())) {
          ToastUtil.show("Verification failure", true);
        }
        verifyState.setValue(DataResource.error());
      }
    });
  }

  /**
   * Sends a code using the stored account's access token, so an account must be stored. Error code
   * 306 gets a retry-later toast; any other unhandled code gets send_failed.
   */
  public void sendCurrentUserCode() {
    sendCodeState.setValue(DataResource.loading());
    OtherApiClient.getInstance()
        .withdrawSend(AccountManager.getInstance().getUserInfo().getAccessToken(),
            new MainThreadCallback<NetResult>() {
              @Override public void handleResult(NetResult result) {
                sendCodeState.setValue(DataResource.complete());
              }

              @Override public void handleError(DLNetException e, ResultCallback fallback) {
                if (!fallback.checkCode(e.getErrorCode())) {
                  if (e.getErrorCode() == 306) {
                    ToastUtil.show("The request is too frequent. Please try again later", true);
                  } else {
                    ToastUtil.show(R.string.send_failed, true);
                  }
                }
                sendCodeState.setValue(DataResource.error());
              }
            });
  }

  /**
   * Works like verifyCode, but identifies the user by the stored account's access token instead of
   * an email address.
   */
  public void verifyCurrentUserCode(String code) {
    verifyState.setValue(DataResource.loading());
    OtherApiClient.getInstance()
        .verifySms(AccountManager.getInstance().getUserInfo().getAccessToken(), code,
            new MainThreadCallback<NetResult>() {
              @Override public void handleResult(NetResult result) {
                verifyState.setValue(DataResource.complete());
              }

              @Override public void handleError(DLNetException e, ResultCallback fallback) {
                if (!fallback.checkCode(e.getErrorCode())) {
                  ToastUtil.show("Verification failure", true);
                }
                verifyState.setValue(DataResource.error());
              }
            });
  }

  /**
   * Autoboxes the argument, and observers of getCheckState receive it.
   */
  public void setCheckState(boolean state) {
    checkState.setValue(state);
  }
}
