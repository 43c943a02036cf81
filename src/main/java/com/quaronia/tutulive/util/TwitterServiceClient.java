package com.quaronia.tutulive.util;

import com.twitter.sdk.android.core.o;
import com.twitter.sdk.android.core.t;

/**
 * 提供{@link TwitterService}对应网络请求实例的获取
 */
public class TwitterServiceClient extends o {
    /**
     * Constructs the client.
     *
     * @param guestSessionProvider The guest session provider.
     */
    public TwitterServiceClient(t guestSessionProvider) {
        super(guestSessionProvider);
    }

    /**
     * 获取网络接口实例
     *
     * @return TwitterService接口的实现类
     */
    public TwitterService getTwitterService() {
        return a(TwitterService.class);
    }
}
