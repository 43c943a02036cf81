/*
 * Stand-in for com.twitter.sdk.android.tweetcomposer.ComposerActivity from Twitter Kit 3.x
 * (tweet-composer), which no registry serves: its Builder as the app uses it, and an activity with
 * no screen that posts the tweet to the stand-in service at once and broadcasts the outcome under
 * the SDK's actions. The app's manifest must declare this activity, as the SDK's manifest did.
 */
package com.twitter.sdk.android.tweetcomposer;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.twitter.sdk.android.core.Twitter;
import com.twitter.sdk.android.core.TwitterCore;
import com.twitter.sdk.android.core.TwitterSession;

import java.io.File;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Tweets a text, with an optional image, for a signed-in session. Where the SDK shows a composer
 * and uploads through its TweetUploadService, the stand-in takes the text as written and decides
 * at once, then broadcasts to the app's package:
 * <ul>
 * <li>UPLOAD_SUCCESS (with EXTRA_TWEET_ID) when the session is still the active one;</li>
 * <li>UPLOAD_FAILURE when it is not (the API would refuse the token) or the image file is
 * missing;</li>
 * <li>TWEET_COMPOSE_CANCEL when the text is empty with no image, or longer than 280 characters:
 * the composer would not let the user send it, so the user can only back out.</li>
 * </ul>
 */
public class ComposerActivity extends Activity {
    private static final String TAG = "TweetComposer";
    private static final String UPLOAD_SUCCESS = "com.twitter.sdk.android.tweetcomposer.UPLOAD_SUCCESS";
    private static final String UPLOAD_FAILURE = "com.twitter.sdk.android.tweetcomposer.UPLOAD_FAILURE";
    private static final String TWEET_COMPOSE_CANCEL = "com.twitter.sdk.android.tweetcomposer.TWEET_COMPOSE_CANCEL";
    private static final String EXTRA_TWEET_ID = "EXTRA_TWEET_ID";
    private static final String EXTRA_USER_ID = "EXTRA_USER_ID";
    private static final String EXTRA_TEXT = "EXTRA_TEXT";
    private static final String EXTRA_IMAGE_URI = "EXTRA_IMAGE_URI";
    private static final int MAX_TWEET_LENGTH = 280;

    /**
     * Ids handed out for accepted tweets in this process.
     */
    private static final AtomicLong lastTweetId = new AtomicLong();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent request = getIntent();
        long userId = request.getLongExtra(EXTRA_USER_ID, 0L);
        String text = request.getStringExtra(EXTRA_TEXT);
        Uri image = request.getParcelableExtra(EXTRA_IMAGE_URI);

        int length = text == null ? 0 : text.codePointCount(0, text.length());
        TwitterSession active = TwitterCore.getInstance().getSessionManager().getActiveSession();
        Intent outcome;
        if ((length == 0 && image == null) || length > MAX_TWEET_LENGTH) {
            outcome = new Intent(TWEET_COMPOSE_CANCEL);
        } else if (active == null || active.getUserId() != userId || !imageReadable(image)) {
            outcome = new Intent(UPLOAD_FAILURE);
        } else {
            outcome = new Intent(UPLOAD_SUCCESS);
            outcome.putExtra(EXTRA_TWEET_ID, lastTweetId.incrementAndGet());
        }
        Twitter.getLogger().d(TAG, "compose result: " + outcome.getAction());
        outcome.setPackage(getPackageName());
        sendBroadcast(outcome);
        finish();
    }

    /**
     * A file image must exist; content images are taken as given.
     */
    private static boolean imageReadable(Uri image) {
        if (image == null || !ContentResolver.SCHEME_FILE.equals(image.getScheme())) {
            return true;
        }
        return image.getPath() != null && new File(image.getPath()).isFile();
    }

    /**
     * Builds the intent that opens the composer for a session.
     */
    public static class Builder {
        private final Context context;
        private TwitterSession session;
        private Uri imageUri;
        private String text;

        public Builder(Context context) {
            if (context == null) {
                throw new IllegalArgumentException("Context must not be null");
            }
            this.context = context;
        }

        public Builder session(TwitterSession session) {
            if (session == null) {
                throw new IllegalArgumentException("TwitterSession must not be null");
            }
            this.session = session;
            return this;
        }

        public Builder image(Uri imageUri) {
            this.imageUri = imageUri;
            return this;
        }

        public Builder text(String text) {
            this.text = text;
            return this;
        }

        public Intent createIntent() {
            if (session == null) {
                throw new IllegalStateException("Must set a TwitterSession");
            }
            Intent intent = new Intent(context, ComposerActivity.class);
            intent.putExtra(EXTRA_USER_ID, session.getUserId());
            intent.putExtra(EXTRA_TEXT, text);
            intent.putExtra(EXTRA_IMAGE_URI, imageUri);
            return intent;
        }
    }
}
