package com.quaronia.tutulive.viewmodel;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.ViewModel;
import android.text.TextUtils;

import com.quaronia.tutulive.R;
import com.quaronia.tutulive.dlcommon.log.Logger;
import com.quaronia.tutulive.dlcommon.preference.DLPreference;
import com.quaronia.tutulive.dldb.entity.UserInfo;
import com.quaronia.tutulive.dlnet.api2.UserApi;
import com.quaronia.tutulive.dlnet.callback.NetSubscriber;
import com.quaronia.tutulive.dlnet.callback.ResultCallback;
import com.quaronia.tutulive.dlnet.entity.LoginResult;
import com.quaronia.tutulive.dlnet.entity.NetResult;
import com.quaronia.tutulive.dlnet.exception.DLNetException;
import com.quaronia.tutulive.entity.DataResource;
import com.quaronia.tutulive.login.BaseLogin;
import com.quaronia.tutulive.util.AccountManager;
import com.quaronia.tutulive.util.ErrorHandlerFactory;
import com.quaronia.tutulive.util.MainThreadCallback;
import com.quaronia.tutulive.util.ToastUtil;

/**
 * Mail and phone sign-up, sign-in and password reset. Code requests report on getSendResult,
 * phone sign-in and both resets on getAuthStatus, mail sign-in on getLoginResult. Each request
 * reports loading, then complete or error. Passwords arrive already hashed by the screens.
 *
 * UserApi's parameter names do not match the form fields they fill, so every call below passes
 * its arguments in the order of the LoginService form fields, which the comments name.
 */
public class LoginViewModel extends ViewModel {
    private static final String TAG = "LoginViewModel";
    /**
     * The "os" form value of the Android app, as the other login calls send it.
     */
    private static final String OS_ANDROID = "1";
    /**
     * The trunk prefix dropped from typed numbers, so "07700900123" and "7700900123" name the
     * same account.
     */
    private static final String TRUNK_PREFIX = "0";

    private final MutableLiveData<DataResource> sendResult = new MutableLiveData<>();
    private final MutableLiveData<DataResource> authStatus = new MutableLiveData<>();
    private final MutableLiveData<DataResource<LoginResult>> loginResult = new MutableLiveData<>();
    private final MutableLiveData<UserInfo> userInfo = new MutableLiveData<>();
    /**
     * The number the last reset code went to. resetPassword uses it, so the reset matches the code
     * even when the typed number still carries the country code.
     */
    private String resetCodePhone;

    public LiveData<DataResource> getSendResult() {
        return sendResult;
    }

    public LiveData<DataResource> getAuthStatus() {
        return authStatus;
    }

    /**
     * The result of a mail sign-in or sign-up. is_verified 0 means the address still has to pass
     * the safety check; getUserInfo then carries the account, which is not stored yet.
     */
    public LiveData<DataResource<LoginResult>> getLoginResult() {
        return loginResult;
    }

    public LiveData<UserInfo> getUserInfo() {
        return userInfo;
    }

    public String getLastPhone() {
        return DLPreference.getInstance().getString(DLPreference.PrefID.PREF_LAST_PHONE_NUM);
    }

    /**
     * Shared with the bind-phone screen, which prefills from the same value.
     */
    public void setLastPhone(String phone) {
        DLPreference.getInstance().put(DLPreference.PrefID.PREF_LAST_PHONE_NUM, phone);
    }

    /**
     * Normalises a phone number: drops spaces, dashes, dots and brackets, then one leading prefix
     * (a "+44" country code or the trunk "0"). Returns "" unless only digits are left. For
     * example ("+44 7700-900123", "+44") gives "7700900123", and ("+44 7700", "0") gives "".
     */
    public String computeHash(String phone, String prefix) {
        if (TextUtils.isEmpty(phone)) {
            return "";
        }
        String number = phone.replaceAll("[\\s\\-().]", "");
        if (!TextUtils.isEmpty(prefix) && number.startsWith(prefix)) {
            number = number.substring(prefix.length());
        }
        return number.matches("\\d+") ? number : "";
    }

    /**
     * The number as the server knows it. An invalid number is sent trimmed, and the server's
     * answer decides.
     */
    private String normalizePhone(String phone) {
        String number = computeHash(phone, TRUNK_PREFIX);
        return TextUtils.isEmpty(number) && phone != null ? phone.trim() : number;
    }

    // ---- phone -------------------------------------------------------------------------------

    /**
     * Sends the sign-up code to the number.
     */
    public void sendVerifyCode(String phone, String countryCode, String deviceId) {
        sendResult.setValue(DataResource.loading());
        // phone, areacode, os, device_token
        UserApi.getInstance().phoneSend(normalizePhone(phone), countryCode, OS_ANDROID, deviceId,
                statusCallback(sendResult, ErrorHandlerFactory.createPhoneErrorHandler(), R.string.send_failed));
    }

    public void loginWithPhone(String phone, String password, String deviceId) {
        final String number = normalizePhone(phone);
        authStatus.setValue(DataResource.loading());
        // With no login name UserApi sends phonelogin: password, phone, os, device_token
        UserApi.getInstance().phoneLogin(null, password, number, null, null, OS_ANDROID, deviceId,
                phoneLoginCallback(number));
    }

    /**
     * Phone sign-up with the code sent by sendVerifyCode; the new account is signed in at once.
     */
    public void submitLogin(String userName, String password, String phone, String countryCode,
                            String verifyCode, String deviceId) {
        final String number = normalizePhone(phone);
        authStatus.setValue(DataResource.loading());
        // With a login name UserApi sends phoneverify: loginname, password, phone, areacode,
        // verifycode, os, device_token
        UserApi.getInstance().phoneLogin(userName, password, number, countryCode, verifyCode,
                OS_ANDROID, deviceId, phoneLoginCallback(number));
    }

    /**
     * Stores the signed-in account before reporting complete, since the screen closes on
     * complete.
     */
    private NetSubscriber<LoginResult> phoneLoginCallback(final String number) {
        return new NetSubscriber<LoginResult>(ErrorHandlerFactory.createPhoneErrorHandler()) {
            @Override
            public void handleResult(LoginResult result) {
                UserInfo info = toUserInfo(result, BaseLogin.Platform.PHONE);
                info.setPhoneNum(number);
                AccountManager.getInstance().setUserInfo(info);
                authStatus.setValue(DataResource.complete());
            }

            @Override
            public void handleError(DLNetException e, ResultCallback callback) {
                reportError(e, callback, R.string.login_failed);
                authStatus.setValue(DataResource.error());
            }
        };
    }

    public void sendPasswordResetCode(String phone, String countryCode, String deviceId) {
        final String number = normalizePhone(phone);
        sendResult.setValue(DataResource.loading());
        // phone, areacode, os, device_token
        UserApi.getInstance().phoneResetCode(number, countryCode, OS_ANDROID, deviceId,
                new NetSubscriber<NetResult>(ErrorHandlerFactory.createPhoneErrorHandler()) {
                    @Override
                    public void handleResult(NetResult result) {
                        resetCodePhone = number;
                        sendResult.setValue(DataResource.complete());
                    }

                    @Override
                    public void handleError(DLNetException e, ResultCallback callback) {
                        reportError(e, callback, R.string.send_failed);
                        sendResult.setValue(DataResource.error());
                    }
                });
    }

    /**
     * Sets a new password with the code from sendPasswordResetCode. Until a code was sent the
     * given number is used.
     */
    public void resetPassword(String phone, String verifyCode, String password) {
        String number = TextUtils.isEmpty(resetCodePhone) ? normalizePhone(phone) : resetCodePhone;
        authStatus.setValue(DataResource.loading());
        // phone, verifycode, password
        UserApi.getInstance().phoneResetPassword(number, verifyCode, password,
                statusCallback(authStatus, ErrorHandlerFactory.createPhoneErrorHandler(), R.string.submit_failed));
    }

    // ---- mail --------------------------------------------------------------------------------

    /**
     * Mail sign-in.
     */
    public void loginWithPhoneCode(String password, String mail, String deviceId) {
        loginResult.setValue(new DataResource<>(null, DataResource.DataStatus.DATA_LOADING));
        // With no login name UserApi sends maillogin: password, email, os, device_token
        UserApi.getInstance().loginMail(null, password, mail, OS_ANDROID, deviceId, mailLoginCallback(mail));
    }

    /**
     * Mail sign-up. The server opens the account unverified and mails a code for the safety
     * check.
     */
    public void loginWithEmail(String name, String password, String mail, String deviceId) {
        loginResult.setValue(new DataResource<>(null, DataResource.DataStatus.DATA_LOADING));
        // With a login name UserApi sends mailregister: loginname, password, email, os,
        // device_token
        UserApi.getInstance().loginMail(name, password, mail, OS_ANDROID, deviceId, mailLoginCallback(mail));
    }

    /**
     * A verified account is stored at once. An unverified one goes out on getUserInfo instead;
     * the screen stores it after the safety check.
     */
    private MainThreadCallback<LoginResult> mailLoginCallback(final String mail) {
        return new MainThreadCallback<LoginResult>() {
            @Override
            public void handleResult(LoginResult result) {
                UserInfo info = toUserInfo(result, BaseLogin.Platform.EMAIL);
                info.setEmail(mail);
                loginResult.setValue(new DataResource<>(result));
                if (result.getIs_verified() != 0) {
                    AccountManager.getInstance().setUserInfo(info);
                } else {
                    userInfo.setValue(info);
                }
            }

            @Override
            public void handleError(DLNetException e, ResultCallback callback) {
                reportError(e, callback, R.string.login_failed);
                loginResult.setValue(new DataResource<>(null, DataResource.DataStatus.DATA_ERROR));
            }
        };
    }

    /**
     * Mails the password reset code.
     */
    public void sendVerifyEmail(String mail) {
        sendResult.setValue(DataResource.loading());
        UserApi.getInstance().forgetPassword(mail,
                statusCallback(sendResult, ErrorHandlerFactory.createEmailErrorHandler(), R.string.send_failed));
    }

    /**
     * Sets a new password for the mail address with the code from sendVerifyEmail.
     */
    public void changePassword(String verifyCode, String mail, String password) {
        authStatus.setValue(DataResource.loading());
        // verifycode, email, password
        UserApi.getInstance().resetPassword(verifyCode, mail, password,
                statusCallback(authStatus, ErrorHandlerFactory.createEmailErrorHandler(), R.string.submit_failed));
    }

    // ---- shared ------------------------------------------------------------------------------

    /**
     * The account as the login result describes it. PREF_IS_POLICE follows every successful
     * sign-in, as in the third-party login.
     */
    private UserInfo toUserInfo(LoginResult result, BaseLogin.Platform platform) {
        UserInfo info = new UserInfo();
        AccountManager.getInstance().updateUserInfoFromLogin(info, result);
        info.setRefreshToken(result.getRefreshToken());
        info.setNumExp(result.getNum_exp());
        info.setPlatform(platform.name());
        DLPreference.getInstance().put(DLPreference.PrefID.PREF_IS_POLICE, result.getIdentity() == 110 ? 1 : 0);
        return info;
    }

    /**
     * The error handler toasts the codes it knows; any other failure shows fallbackRes.
     */
    /**
     * Reports a request's end on status: complete, or error after showing what the handler makes
     * of the code (fallbackRes when it knows none).
     */
    private NetSubscriber<NetResult> statusCallback(final MutableLiveData<DataResource> status,
                                                    ResultCallback handler, final int fallbackRes) {
        return new NetSubscriber<NetResult>(handler) {
            @Override
            public void handleResult(NetResult result) {
                status.setValue(DataResource.complete());
            }

            @Override
            public void handleError(DLNetException e, ResultCallback callback) {
                reportError(e, callback, fallbackRes);
                status.setValue(DataResource.error());
            }
        };
    }

    private void reportError(DLNetException e, ResultCallback callback, int fallbackRes) {
        Logger.error(TAG, e.getErrorCode() + " " + e.getErrorMsg());
        if (callback == null || !callback.checkCode(e.getErrorCode())) {
            ToastUtil.show(fallbackRes, true);
        }
    }
}
