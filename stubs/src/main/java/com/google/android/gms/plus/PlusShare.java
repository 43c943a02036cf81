/*
 * Stand-in for com.google.android.gms.plus.PlusShare from play-services-plus, which no registry
 * serves. Only Builder(Context) with setType, setText, setContentUrl and getIntent.
 */
package com.google.android.gms.plus;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Shares to Google+ through the Google+ app. The SDK gives the caller an intent and reports
 * nothing back itself; so does the stand-in.
 */
public class PlusShare {
    /**
     * The extra holding the shared link.
     */
    private static final String EXTRA_CONTENT_URL = "com.google.android.apps.plus.CONTENT_URL";

    private static final String PLUS_PACKAGE = "com.google.android.apps.plus";

    private PlusShare() {
    }

    /**
     * Builds the ACTION_SEND intent for the Google+ app.
     */
    public static class Builder {
        private final Intent intent;

        public Builder(Context context) {
            if (context == null) {
                throw new IllegalArgumentException("Context must not be null");
            }
            intent = new Intent(Intent.ACTION_SEND);
            intent.setPackage(PLUS_PACKAGE);
        }

        public Builder setType(String mimeType) {
            intent.setType(mimeType);
            return this;
        }

        public Builder setText(CharSequence text) {
            intent.putExtra(Intent.EXTRA_TEXT, text);
            return this;
        }

        public Builder setContentUrl(Uri uri) {
            if (uri == null) {
                intent.removeExtra(EXTRA_CONTENT_URL);
            } else {
                intent.putExtra(EXTRA_CONTENT_URL, uri.toString());
            }
            return this;
        }

        public Intent getIntent() {
            return new Intent(intent);
        }
    }
}
