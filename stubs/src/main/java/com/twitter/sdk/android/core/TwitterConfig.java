/*
 * Stand-in for com.twitter.sdk.android.core.TwitterConfig from Twitter Kit 3.x (twitter-core),
 * which no registry serves. Only the builder calls the app makes.
 */
package com.twitter.sdk.android.core;

import android.content.Context;

/**
 * Settings for {@link Twitter#initialize(TwitterConfig)}.
 */
public class TwitterConfig {
    final Context context;
    final Logger logger;
    final TwitterAuthConfig twitterAuthConfig;
    /**
     * This stub keeps the debug flag but never reads it; in the SDK it is what Twitter.isDebug()
     * reports.
     */
    final boolean debug;

    private TwitterConfig(Context context, Logger logger, TwitterAuthConfig twitterAuthConfig, boolean debug) {
        this.context = context;
        this.logger = logger;
        this.twitterAuthConfig = twitterAuthConfig;
        this.debug = debug;
    }

    public static class Builder {
        private final Context context;
        private Logger logger;
        private TwitterAuthConfig twitterAuthConfig;
        private boolean debug;

        public Builder(Context context) {
            if (context == null) {
                throw new IllegalArgumentException("Context must not be null.");
            }
            this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }

        public Builder logger(Logger logger) {
            this.logger = logger;
            return this;
        }

        public Builder twitterAuthConfig(TwitterAuthConfig authConfig) {
            this.twitterAuthConfig = authConfig;
            return this;
        }

        public Builder debug(boolean debug) {
            this.debug = debug;
            return this;
        }

        /**
         * Without a logger the kit logs warnings and errors only.
         */
        public TwitterConfig build() {
            Logger log = logger != null ? logger : new DefaultLogger(android.util.Log.WARN);
            return new TwitterConfig(context, log, twitterAuthConfig, debug);
        }
    }
}
