/*
 * Stand-in for com.twitter.sdk.android.core.models.User from Twitter Kit 3.x (twitter-core), which
 * no registry serves. Only the fields the app reads, under the SDK's JSON names.
 */
package com.twitter.sdk.android.core.models;

import com.google.gson.annotations.SerializedName;

/**
 * A Twitter user as the users/show API returns it.
 */
public class User {
    @SerializedName("id_str")
    public final String idStr;

    @SerializedName("screen_name")
    public final String screenName;

    /**
     * Null when the account has no picture.
     */
    @SerializedName("profile_image_url")
    public final String profileImageUrl;

    @SerializedName("description")
    public final String description;

    public User(String idStr, String screenName, String profileImageUrl, String description) {
        this.idStr = idStr;
        this.screenName = screenName;
        this.profileImageUrl = profileImageUrl;
        this.description = description;
    }
}
