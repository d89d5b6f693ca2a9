/*
 * Builds the Google API client used for Google sign-in, starting from the games sign-in defaults
 * and registering the caller's connection callbacks and failure listener.
 */
package com.netease.mpay.oversea.task.handlers;

import android.app.Activity;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;
import com.netease.mpay.oversea.SdkInstance;

public class GoogleApiClientFactory {
    /**
     * A client whose sign-in asks for a server auth code for the app's web client id, with the
     * Games API too when the config enables it.
     */
    public static GoogleApiClient create(Activity activity, GoogleApiClient.ConnectionCallbacks callbacks,
                                         GoogleApiClient.OnConnectionFailedListener listener) {
        // The app must define the string resource google_web_app_client_id; without it
        // getIdentifier returns 0 and getString then throws Resources.NotFoundException.
        int id = activity.getResources().getIdentifier("google_web_app_client_id", "string", activity.getPackageName());
        GoogleSignInOptions options = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN)
                .requestServerAuthCode(activity.getString(id))
                .build();
        GoogleApiClient.Builder builder = new GoogleApiClient.Builder(activity)
                .addConnectionCallbacks(callbacks)
                .addOnConnectionFailedListener(listener)
                .addApi(Auth.GOOGLE_SIGN_IN_API, options);
        // The flag is read each time a client is built, so a config change affects only clients
        // built afterwards.
        if (SdkInstance.getInstance().getConfig().isGamesApiEnabled()) {
            builder.addApi(Games.API);
        }
        return builder.build();
    }
}
