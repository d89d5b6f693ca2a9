/*
 * Stand-in for the Facebook SDK's AccessToken (Facebook login is a sign-in service, not rebuilt
 * here): the token of an earlier Facebook login, cached in SharedPreferences.
 */
package com.facebook;

import android.content.SharedPreferences;

public class AccessToken {
    private final String token;
    private final String userId;

    public AccessToken(String token, String userId) {
        this.token = token;
        this.userId = userId;
    }

    public String getToken() {
        return token;
    }

    public String getUserId() {
        return userId;
    }

    public static AccessToken getCurrentAccessToken() {
        SharedPreferences cache = cache();
        String token = cache.getString("token", null);
        return token == null ? null : new AccessToken(token, cache.getString("user_id", null));
    }

    public static void setCurrentAccessToken(AccessToken accessToken) {
        cache().edit()
                .putString("token", accessToken == null ? null : accessToken.token)
                .putString("user_id", accessToken == null ? null : accessToken.userId)
                .commit();
    }

    private static SharedPreferences cache() {
        return FacebookSdk.context.getSharedPreferences("com.facebook.AccessTokenManager", 0);
    }
}
