/*
 * Stand-in for jp.line.android.sdk.model.Profile from the LINE SDK 3.x for Android, which no
 * registry serves.
 */
package jp.line.android.sdk.model;

/**
 * A LINE user's public profile.
 */
public class Profile {
    public final String mid;
    public final String displayName;
    /**
     * Null when the user has no picture.
     */
    public final String pictureUrl;
    /**
     * Null when the user has set none.
     */
    public final String statusMessage;

    public Profile(String mid, String displayName, String pictureUrl, String statusMessage) {
        this.mid = mid;
        this.displayName = displayName;
        this.pictureUrl = pictureUrl;
        this.statusMessage = statusMessage;
    }
}
