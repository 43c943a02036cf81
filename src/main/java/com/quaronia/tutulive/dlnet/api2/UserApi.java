/*
 * Drives the account flows of LoginService: third-party, mail and phone login, registration,
 * password reset and verification-code sends. Every method subscribes the service call on the
 * RxJava io scheduler, passes the NetResult envelope to ApiConfig.checkResult, and delivers either
 * its data or the whole envelope to the caller's Observer on the Android main thread. Two methods
 * pick between a pair of service calls by whether the mail or phone argument is empty. A single
 * lazily created instance holds the service built against the user base path.
 */
package com.quaronia.tutulive.dlnet.api2;

import android.text.TextUtils;

import com.quaronia.tutulive.dlcommon.log.Logger;
import com.quaronia.tutulive.dlnet.api.ApiConfig;
import com.quaronia.tutulive.dlnet.entity.BindSendResult;
import com.quaronia.tutulive.dlnet.entity.LoginResult;
import com.quaronia.tutulive.dlnet.entity.NetResult;
import com.quaronia.tutulive.dlnet.service.LoginService;

import io.reactivex.functions.Function;
import io.reactivex.Observer;

public class UserApi {
    private static UserApi instance;
    /**
     * Fixed when the class is initialised; loginThirdparty also joins it with a type to build the
     * full request URL.
     */
    private static final String baseUrl = ApiConfig.getApiUrl() + "/api/v3/user/";
    private LoginService loginService;

    public static UserApi getInstance() {
        if (instance == null) {
            synchronized (UserApi.class) {
                if (instance == null) {
                    instance = new UserApi();
                }
            }
        }
        return instance;
    }

    private UserApi() {
        loginService = ApiConfig.createRetrofit(baseUrl).create(LoginService.class);
    }

    /**
     * The type argument selects the endpoint by being appended to baseUrl, so a type of "x"
     * requests baseUrl followed by "x"; only the type, not any credential, goes to the log. In
     * RxJava the position of subscribeOn does not change the thread the request and the map step
     * run on, and observeOn alone moves delivery to the main thread.
     */
    public void loginThirdparty(String type, String accessId, String accessToken, int expireTime,
                                String nickname, String avatar, String gender, String device, Observer<LoginResult> callback) {
        Logger.log("LogIn", String.format("url:%s", type));
        // Here the subscribeOn(Schedulers.io()) step comes before the checkResult step, the reverse of
        // the other methods in this class; keep that in mind when reordering.
        loginService.loginThirdparty(baseUrl + type, accessId, accessToken, expireTime,
                nickname, avatar, gender, device)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .map(new Function<NetResult<LoginResult>, LoginResult>() {
                    @Override
                    public LoginResult apply(NetResult<LoginResult> loginResponse) {
                        // Any exception from checkResult reaches callback.onError; a null data
                        // field does too, as a NullPointerException, since RxJava 2 maps cannot
                        // emit null.
                        ApiConfig.checkResult(loginResponse);
                        return loginResponse.data;
                    }
                })
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(callback);
    }

    /**
     * TextUtils.isEmpty treats both null and "" as empty: with no mail the code, pass, token and
     * appSign go to loginMail, otherwise the mail plus those same four values go to mailRegister.
     * Both branches share the check-and-unwrap step below.
     */
    public void loginMail(String mail, String code, String pass, String token, String appSign, Observer<LoginResult> callback) {
        (TextUtils.isEmpty(mail) ? loginService.loginMail(code, pass, token, appSign) : loginService.mailRegister(mail, code, pass, token, appSign))
                .map(new Function<NetResult<LoginResult>, LoginResult>() {
                    @Override
                    public LoginResult apply(NetResult<LoginResult> loginResponse) {
                        ApiConfig.checkResult(loginResponse);
                        return loginResponse.data;
                    }
                })
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(callback);
    }

    /**
     * Unlike the login calls, the whole NetResult is delivered after checking, since this call has
     * no typed payload to unwrap.
     */
    public void forgetPassword(String email,Observer<NetResult> callback) {
        loginService.forgetPassword(email)
                .map(new Function<NetResult,NetResult>() {
                    @Override
                    public NetResult apply(NetResult response) {
                        ApiConfig.checkResult(response);
                        return response;
                    }
                })
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(callback);
    }

    /**
     * Forwards validCode, password and email in that order; the raw NetResult passes through once
     * checkResult returns.
     */
    public void resetPassword(String validCode,String password,String email,Observer<NetResult> callback) {
        loginService.resetPassword(validCode,password,email)
                .map(new Function<NetResult,NetResult>() {
                    @Override
                    public NetResult apply(NetResult response) {
                        ApiConfig.checkResult(response);
                        return response;
                    }
                })
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(callback);
    }

    /**
     * Checks a mail verification code and, as forgetPassword does, hands the whole envelope to the
     * observer.
     */
    public void mailVerify(String email, String validCode,Observer<NetResult> callback) {
        loginService.mailVerify(email, validCode)
                .map(new Function<NetResult,NetResult>() {
                    @Override
                    public NetResult apply(NetResult response) {
                        ApiConfig.checkResult(response);
                        return response;
                    }
                })
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(callback);
    }

    /**
     * With an empty phone only captchaId, captchaCode, newToken and appSign are sent to
     * phoneLogin, so validCode and token are ignored; with any non-empty phone all seven values go
     * to phoneVerify.
     */
    public void phoneLogin(String phone, String captchaId, String captchaCode, String validCode, String token, String newToken, String appSign, Observer<LoginResult> callback) {
        (TextUtils.isEmpty(phone) ? loginService.phoneLogin(captchaId, captchaCode, newToken, appSign) : loginService.phoneVerify(phone, captchaId, captchaCode, validCode, token, newToken, appSign))
                .map(new Function<NetResult<LoginResult>, LoginResult>() {
                    @Override
                    public LoginResult apply(NetResult<LoginResult> loginResponse) {
                        ApiConfig.checkResult(loginResponse);
                        return loginResponse.data;
                    }
                })
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(callback);
    }

    /**
     * Sends the token, phone, validCode and appSign to phoneSend and delivers the checked envelope
     * rather than a typed result.
     */
    public void phoneSend(String token, String phone, String validCode, String appSign, Observer<NetResult> callback) {
        loginService.phoneSend(token, phone, validCode, appSign)
                .map(new Function<NetResult,NetResult>() {
                    @Override
                    public NetResult apply(NetResult response) {
                        ApiConfig.checkResult(response);
                        return response;
                    }
                })
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(callback);
    }

    /**
     * Same envelope pass-through as phoneSend; captchaCode follows validCode in the argument list,
     * and appSign comes last.
     */
    public void phoneResetCode(String phone, String validCode, String captchaCode, String appSign, Observer<NetResult> callback){
        loginService.phoneResetCode(phone, validCode, captchaCode, appSign)
                .map(new Function<NetResult,NetResult>() {
                    @Override
                    public NetResult apply(NetResult response) {
                        ApiConfig.checkResult(response);
                        return response;
                    }
                })
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(callback);
    }

    /**
     * Password comes first here, then token and validCode, unlike resetPassword where validCode
     * leads; a mixed-up call site still compiles because all three are Strings.
     */
    public void phoneResetPassword(String password,String token,String validCode,Observer<NetResult> callback) {
        loginService.phoneResetPassword(password,token,validCode)
                .map(new Function<NetResult,NetResult>() {
                    @Override
                    public NetResult apply(NetResult response) {
                        ApiConfig.checkResult(response);
                        return response;
                    }
                })
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(callback);
    }

    /**
     * The only send call in this class that returns a typed result: BindSendResult is unwrapped
     * from data, so a null data field surfaces as a NullPointerException in onError.
     */
    public void bindSend(String phone, String action, String appSign, String token, String validCode, String captcha, Observer<BindSendResult> callback) {
        loginService.bindSend(phone,action,appSign,token,validCode,captcha)
                .map(new Function<NetResult<BindSendResult>, BindSendResult>() {
                    @Override
                    public BindSendResult apply(NetResult<BindSendResult> response) {
                        ApiConfig.checkResult(response);
                        return response.data;
                    }
                })
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(callback);
    }
}
