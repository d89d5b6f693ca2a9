/*
 * Stand-in for Twitter Kit's TwitterCore (Twitter login is a sign-in service, not rebuilt here):
 * the app's auth config and the session manager.
 */
package com.twitter.sdk.android.core;

public class TwitterCore {
    private static final TwitterCore instance = new TwitterCore();

    private final SessionManager<TwitterSession> sessionManager = new SessionManager<TwitterSession>();
    private TwitterAuthConfig authConfig;

    public static TwitterCore getInstance() {
        return instance;
    }

    public static void initialize(TwitterAuthConfig authConfig) {
        instance.authConfig = authConfig;
    }

    public TwitterAuthConfig getAuthConfig() {
        return authConfig;
    }

    public SessionManager<TwitterSession> getSessionManager() {
        return sessionManager;
    }
}
