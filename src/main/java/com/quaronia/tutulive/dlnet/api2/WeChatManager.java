package com.quaronia.tutulive.dlnet.api2;

import com.quaronia.tutulive.dlnet.api.ApiConfig;
import com.quaronia.tutulive.dlnet.entity.WXTokenResult;
import com.quaronia.tutulive.dlnet.entity.WXUserInfoResult;
import com.quaronia.tutulive.dlnet.service.WeChatService;

import io.reactivex.f;

/**
 * 微信相关接口管理类
 */
public class WeChatManager {
    private static WeChatManager instance = null;
    private WeChatService service = null;

    private WeChatManager() {
        // Built once per instance, so both requests below share this fixed base path and service.
        service = ApiConfig.createRetrofit("https://api.weixin.qq.com/sns/").a(WeChatService.class);
    }

    /**
     * Creates the single instance on first use. The second check runs under the class lock, so a
     * thread that passed the outer check does not build another one.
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
                                   f<WXTokenResult> subscriber) {
        // Returns nothing. The outcome reaches the caller only through the subscriber passed in.
        service.getAccessToken(appid, secret, code, grant_type)
                .b(io.reactivex.d.a_2.b())
                .a(io.reactivex.a.b.a_2.a())
                .a(subscriber);
    }

    /**
     * 请求微信用户信息
     */
    public void requestUserInfo(String accessToken, String openId,
                                f<WXUserInfoResult> subscriber) {
        service.getUserInfo(accessToken, openId)
                .b(io.reactivex.d.a_2.b())
                .a(io.reactivex.a.b.a_2.a())
                .a(subscriber);
    }

}
