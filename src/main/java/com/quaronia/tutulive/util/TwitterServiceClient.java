package com.quaronia.tutulive.util;

import com.twitter.sdk.android.core.TwitterApiClient;
import com.twitter.sdk.android.core.TwitterSession;

/**
 * 提供{@link TwitterService}对应网络请求实例的获取
 */
public class TwitterServiceClient extends TwitterApiClient {
    /**
     * Constructs the client.
     *
     * @param guestSessionProvider The guest session provider.
     */
    public TwitterServiceClient(TwitterSession guestSessionProvider) {
        super(guestSessionProvider);
    }

    /**
     * 获取网络接口实例
     *
     * @return TwitterService接口的实现类
     */
    public TwitterService getTwitterService() {
        return getService(TwitterService.class);
    }
}
