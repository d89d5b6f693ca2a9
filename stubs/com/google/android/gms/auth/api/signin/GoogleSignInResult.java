/*
 * Stand-in for Google Play services' GoogleSignInResult (Google sign-in is a sign-in service, not
 * rebuilt here); the status is its code.
 */
package com.google.android.gms.auth.api.signin;

public class GoogleSignInResult {
    private final GoogleSignInAccount account;
    private final int status;

    GoogleSignInResult(GoogleSignInAccount account, int status) {
        this.account = account;
        this.status = status;
    }

    public boolean isSuccess() {
        return status == 0;
    }

    public int getStatus() {
        return status;
    }

    public GoogleSignInAccount getSignInAccount() {
        return account;
    }
}
