/*
 * Stand-in for com.twitter.sdk.android.core.SessionManager from Twitter Kit 3.x (twitter-core),
 * which no registry serves.
 */
package com.twitter.sdk.android.core;

/**
 * Holds the active session. The stand-in keeps it in memory for the life of the process (the SDK
 * stores it in preferences).
 */
public interface SessionManager<T> {
    /**
     * Null until a sign-in succeeds.
     */
    T getActiveSession();

    void setActiveSession(T session);
}
