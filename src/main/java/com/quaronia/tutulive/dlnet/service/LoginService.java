/*
 * Retrofit interface for account login, registration, password recovery and contact verification,
 * each a form-encoded POST whose reply arrives as an RxJava Observable of NetResult. Of all its
 * methods, only bindSend sends the authorization header, so the rest are usable before the user
 * has a token. Login and registration calls return a LoginResult, while send, verify and reset
 * calls return only the raw envelope. Flows pair a send call with a verify call, such as phoneSend
 * with phoneVerify and phoneResetCode with phoneResetPassword, where the second carries the
 * received verifycode.
 */
package com.quaronia.tutulive.dlnet.service;

import com.quaronia.tutulive.dlnet.entity.BindSendResult;
import com.quaronia.tutulive.dlnet.entity.LoginResult;
import com.quaronia.tutulive.dlnet.entity.NetResult;

import io.reactivex.Observable;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Url;

public interface LoginService {
    /**
     * Password and email are sent as plain form fields in the request body, together with the os
     * name and a device token.
     */
    @POST("maillogin")
    @FormUrlEncoded
    Observable<NetResult<LoginResult>> loginMail(@Field("password") String password, @Field("email") String email, @Field("os") String os, @Field("device_token") String deviceToken);

    @POST("mailregister")
    @FormUrlEncoded
    Observable<NetResult<LoginResult>> mailRegister(@Field("loginname") String loginName, @Field("password") String password, @Field("email") String email, @Field("os") String os, @Field("device_token") String deviceToken);

    @POST("forgetpass")
    @FormUrlEncoded
    Observable<NetResult> forgetPassword(@Field("email") String email);

    /**
     * Checks an emailed verification code and returns only the envelope; resetPassword sends the
     * same email and code together with the new password.
     */
    @POST("mailverify")
    @FormUrlEncoded
    Observable<NetResult> mailVerify(@Field("email") String email, @Field("verifycode") String verifyCode);

    @POST("resetpass")
    @FormUrlEncoded
    Observable<NetResult> resetPassword(@Field("verifycode") String verifyCode, @Field("email") String email, @Field("password") String password);

    @POST("phonesend")
    @FormUrlEncoded
    Observable<NetResult> phoneSend(@Field("phone") String phone, @Field("areacode") String areacode, @Field("os") String os, @Field("device_token") String deviceToken);

    /**
     * Sends the login name, password, phone, area code and received code together and returns a
     * LoginResult, so a successful verify also logs the user in.
     */
    @POST("phoneverify")
    @FormUrlEncoded
    Observable<NetResult<LoginResult>> phoneVerify(@Field("loginname") String loginName, @Field("password") String password, @Field("phone") String phone,
                                            @Field("areacode") String areacode, @Field("verifycode") String verifyCode, @Field("os") String os,
                                            @Field("device_token") String deviceToken);

    @POST("phonelogin")
    @FormUrlEncoded
    Observable<NetResult<LoginResult>> phoneLogin(@Field("password") String password, @Field("phone") String phone, @Field("os") String os, @Field("device_token") String deviceToken);

    /**
     * The form key here is "device_tokens", plural, and there is no password, only a code, unlike
     * phoneLogin.
     */
    @POST("login")
    @FormUrlEncoded
    Observable<NetResult<LoginResult>> loginPhone(@Field("phone") String phone, @Field("code") String code, @Field("device_tokens") String deviceTokens, @Field("os") String os);

    @POST("reset/phonesend")
    @FormUrlEncoded
    Observable<NetResult> phoneResetCode(@Field("phone") String phone, @Field("areacode") String areacode, @Field("os") String os, @Field("device_token") String deviceToken);

    @POST("reset/phoneverify")
    @FormUrlEncoded
    Observable<NetResult> phoneResetPassword(@Field("phone") String phone, @Field("verifycode") String verifyCode, @Field("password") String password);

    @POST
    @FormUrlEncoded
    Observable<NetResult<LoginResult>> loginThirdparty(@Url String url, @Field("id") String id, @Field("name") String name, @Field("sex") int sex, @Field("avatar") String avatar,
                                                @Field("description") String description, @Field("os") String os, @Field("device_token") String deviceToken);

    @POST("verifycode/send")
    @FormUrlEncoded
    Observable<NetResult<BindSendResult>> bindSend(@Header("authorization") String authorization, @Field("loginid") String loginid, @Field("type") String type,
                                            @Field("email") String email, @Field("phone") String phone, @Field("areacode") String areacode);
}
