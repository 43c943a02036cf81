/*
 * Wraps the WeChat SNS web API behind a lazily created singleton. The first getInstance call
 * builds a Retrofit-backed WeChatService for the WeChat SNS base path, and both request methods
 * reuse that one service. Each request runs the HTTP call on the RxJava io scheduler and delivers
 * its result or error to the caller's Observer on the Android main thread.
 */
package com.quaronia.tutulive.dlnet.api2;

import com.quaronia.tutulive.dlnet.api.ApiConfig;
import com.quaronia.tutulive.dlnet.entity.WXTokenResult;
import com.quaronia.tutulive.dlnet.entity.WXUserInfoResult;
import com.quaronia.tutulive.dlnet.service.WeChatService;

import io.reactivex.Observer;

/**
 * 微信相关接口管理类
 */
public class WeChatManager {
    /**
     * Stays null until the first getInstance call creates the single instance.
     */
    private static WeChatManager instance = null;
    private WeChatService service = null;

    /**
     * Private, so instances come only from getInstance; the service is built once here and shared
     * by both request methods.
     */
    private WeChatManager() {
        service = ApiConfig.createRetrofit("https://api.weixin.qq.com/sns/").create(WeChatService.class);
    }

    /**
     * The outer null check skips locking once the instance exists; the inner check stops two
     * threads that both saw null from each building a manager.
     */
    public static WeChatManager getInstance() {
        if (instance == null) {
            synchronized (WeChatManager.class) {
                if (instance == null) {
                    instance = new WeChatManager();
                }
            }
        }
        return instance;
    }

    /**
     * 请求微信access_token相关接口信息
     */
    public void requestAccessToken(String appid, String secret,
                                   String code, String grant_type,
                                   Observer<WXTokenResult> subscriber) {
        // subscribeOn moves the network call onto the io pool, and observeOn hands onNext and
        // onError to the main thread, so the subscriber may update UI directly.
        service.getAccessToken(appid, secret, code, grant_type)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * 请求微信用户信息
     */
    public void requestUserInfo(String accessToken, String openId,
                                Observer<WXUserInfoResult> subscriber) {
        // Same threading as requestAccessToken: fetch on io, deliver on the main thread.
        service.getUserInfo(accessToken, openId)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

}
