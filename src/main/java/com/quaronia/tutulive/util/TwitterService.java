package com.quaronia.tutulive.util;

import com.twitter.sdk.android.core.models.User;

import retrofit2.http.Query;
import retrofit2.Call;

/**
 * 提供到Twitter用户显示网络请求的接口
 */
public interface TwitterService {
    /**
     * Returns the user indicated by the `user_id` or `screen_name` parameters.
     *
     * @param userId          The ID of the user for whom to return results.
     * @param username        The screen name of the user for whom to return results.
     * @param includeEntities Whether entities are included.
     *
     * @return User
     */
    @retrofit2.http.GET("/1.1/users/show.json")
    Call<User> show(@Query("user_id") Long userId,
                                     @Query("screen_name") String username, @Query("include_entities") Boolean includeEntities);
}
