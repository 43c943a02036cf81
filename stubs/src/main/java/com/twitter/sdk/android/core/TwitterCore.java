/*
 * Stand-in for com.twitter.sdk.android.core.TwitterCore from Twitter Kit 3.x (twitter-core), which
 * no registry serves. Only getInstance() and getSessionManager().
 */
package com.twitter.sdk.android.core;

/**
 * Gives access to the signed-in session.
 */
public class TwitterCore {
    private static volatile TwitterCore instance;

    private final SessionManager<TwitterSession> sessionManager = new SessionManager<TwitterSession>() {
        private volatile TwitterSession active;

        @Override
        public TwitterSession getActiveSession() {
            return active;
        }

        @Override
        public void setActiveSession(TwitterSession session) {
            if (session == null) {
                throw new IllegalArgumentException("Session must not be null!");
            }
            active = session;
        }
    };

    private TwitterCore() {
    }

    /**
     * Throws IllegalStateException when {@link Twitter#initialize} has not run, as the SDK does.
     */
    public static TwitterCore getInstance() {
        Twitter.getInstance();
        if (instance == null) {
            synchronized (TwitterCore.class) {
                if (instance == null) {
                    instance = new TwitterCore();
                }
            }
        }
        return instance;
    }

    public SessionManager<TwitterSession> getSessionManager() {
        return sessionManager;
    }
}
