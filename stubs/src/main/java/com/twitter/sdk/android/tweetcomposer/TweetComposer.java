/*
 * Stand-in for com.twitter.sdk.android.tweetcomposer.TweetComposer from Twitter Kit 3.x
 * (tweet-composer), which no registry serves. Only Builder(Context).text/image/show.
 */
package com.twitter.sdk.android.tweetcomposer;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import java.util.List;

/**
 * Hands a tweet to the Twitter app, or to twitter.com's web intent in a browser when the app is
 * not installed, as the SDK's composer does. Nothing reports back to the caller.
 */
public class TweetComposer {
    private TweetComposer() {
    }

    public static class Builder {
        private static final String TWITTER_PACKAGE = "com.twitter.android";

        private final Context context;
        private String text;
        private Uri imageUri;

        public Builder(Context context) {
            if (context == null) {
                throw new IllegalArgumentException("Context must not be null.");
            }
            this.context = context;
        }

        public Builder text(String text) {
            if (text == null) {
                throw new IllegalArgumentException("text must not be null.");
            }
            this.text = text;
            return this;
        }

        public Builder image(Uri imageUri) {
            if (imageUri == null) {
                throw new IllegalArgumentException("imageUri must not be null.");
            }
            this.imageUri = imageUri;
            return this;
        }

        /**
         * Starts the Twitter app's share screen, or the web intent (which can carry no image).
         */
        public void show() {
            Intent send = new Intent(Intent.ACTION_SEND);
            send.putExtra(Intent.EXTRA_TEXT, text == null ? "" : text);
            send.setType("text/plain");
            if (imageUri != null) {
                send.putExtra(Intent.EXTRA_STREAM, imageUri);
                send.setType("image/jpeg");
            }
            List<ResolveInfo> targets = context.getPackageManager()
                    .queryIntentActivities(send, PackageManager.MATCH_DEFAULT_ONLY);
            for (ResolveInfo target : targets) {
                if (target.activityInfo != null && target.activityInfo.packageName.startsWith(TWITTER_PACKAGE)) {
                    send.setClassName(target.activityInfo.packageName, target.activityInfo.name);
                    context.startActivity(send);
                    return;
                }
            }
            Uri web = Uri.parse("https://twitter.com/intent/tweet").buildUpon()
                    .appendQueryParameter("text", text == null ? "" : text)
                    .build();
            context.startActivity(new Intent(Intent.ACTION_VIEW, web));
        }
    }
}
