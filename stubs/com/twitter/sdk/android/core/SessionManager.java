/*
 * Stand-in for Twitter Kit's SessionManager (Twitter login is a sign-in service, not rebuilt
 * here): the session of the last Twitter login.
 */
package com.twitter.sdk.android.core;

public class SessionManager<T> {
    private T activeSession;

    public T getActiveSession() {
        return activeSession;
    }

    public void setActiveSession(T session) {
        activeSession = session;
    }
}
