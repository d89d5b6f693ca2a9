/*
 * Stand-in for the Facebook SDK's FacebookSdk (Facebook login is a sign-in service, not rebuilt
 * here): keeps the context the cached access token is read from.
 */
package com.facebook;

import android.content.Context;

public final class FacebookSdk {
    static Context context;

    public static void sdkInitialize(Context ctx) {
        context = ctx.getApplicationContext();
    }
}
