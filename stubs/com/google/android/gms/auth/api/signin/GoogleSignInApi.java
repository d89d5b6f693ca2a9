/*
 * Stand-in for Google Play services' GoogleSignInApi (Google sign-in is a sign-in service, not
 * rebuilt here). The sign-in screen answers with the account's "id", "displayName" and "email"
 * extras; that device account is remembered until sign-out, so silent sign-in succeeds only then.
 * An account carries a server auth code when the options asked for one.
 */
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.OptionalPendingResult;

import java.util.UUID;

public class GoogleSignInApi {
    public static final String ACTION_SIGN_IN = "com.google.android.gms.auth.GOOGLE_SIGN_IN";
    private static final int SIGN_IN_CANCELLED = 12501;

    private GoogleSignInAccount deviceAccount;

    public Intent getSignInIntent(GoogleApiClient client) {
        return new Intent(ACTION_SIGN_IN).putExtra("serverClientId", serverClientId(client));
    }

    public GoogleSignInResult getSignInResultFromIntent(Intent data) {
        if (data == null || data.getStringExtra("id") == null) {
            return new GoogleSignInResult(null, SIGN_IN_CANCELLED);
        }
        deviceAccount = new GoogleSignInAccount(data.getStringExtra("id"), data.getStringExtra("displayName"),
                data.getStringExtra("email"), null);
        return signedIn(data.getStringExtra("serverClientId"));
    }

    public OptionalPendingResult<GoogleSignInResult> silentSignIn(GoogleApiClient client) {
        if (deviceAccount == null || !client.hasConnectedApi(Auth.GOOGLE_SIGN_IN_API)) {
            return new OptionalPendingResult<GoogleSignInResult>(new GoogleSignInResult(null, ConnectionResult.SIGN_IN_REQUIRED));
        }
        return new OptionalPendingResult<GoogleSignInResult>(signedIn(serverClientId(client)));
    }

    public void signOut(GoogleApiClient client) {
        deviceAccount = null;
    }

    private static String serverClientId(GoogleApiClient client) {
        GoogleSignInOptions options = (GoogleSignInOptions) client.getApiOptions(Auth.GOOGLE_SIGN_IN_API);
        return options == null ? null : options.serverClientId;
    }

    private GoogleSignInResult signedIn(String serverClientId) {
        String authCode = serverClientId == null ? null : "4/" + UUID.randomUUID();
        return new GoogleSignInResult(new GoogleSignInAccount(deviceAccount.getId(), deviceAccount.getDisplayName(),
                deviceAccount.getEmail(), authCode), ConnectionResult.SUCCESS);
    }
}
