/*
 * Refreshes a Google login silently. The constructor starts a GoogleApiClient connection, and the
 * connection callbacks record its outcome and wake the waiting login(). login() then gets a server
 * auth code through silent sign-in and sends it to the server. login() and the three callbacks
 * share connectionResult and connectionReady under the task's own monitor, so login() cannot go on
 * until a callback has set connectionReady. Any failure before the server call ends in code 100
 * with a message.
 */
package com.netease.mpay.oversea.task.login;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.OptionalPendingResult;
import com.google.android.gms.games.Games;
import com.netease.mpay.oversea.R;
import com.netease.mpay.oversea.SdkInstance;
import com.netease.mpay.oversea.platform.PlayServicesCheck;
import com.netease.mpay.oversea.data.model.LoginParams;
import com.netease.mpay.oversea.task.DataStructure;
import com.netease.mpay.oversea.task.GoogleLoginRequest;
import com.netease.mpay.oversea.task.handlers.GoogleApiClientFactory;
import com.netease.mpay.oversea.task.handlers.LoginHandler;
import com.netease.mpay.oversea.task.modules.ApiError;
import com.netease.mpay.oversea.task.modules.request.RequestKinds;
import com.netease.mpay.oversea.task.modules.response.LoginResponse;
import com.netease.mpay.oversea.tools.Logging;

import java.util.concurrent.TimeUnit;

public class GoogleLoginTask extends BaseLoginTask implements GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener {

    /**
     * Outcome of the connection attempt. It starts as SIGN_IN_REQUIRED and is replaced by a
     * callback or by an interrupt.
     */
    private ConnectionResult connectionResult;
    private GoogleApiClient client;
    /**
     * Set to true by each connection callback; login() waits on this flag.
     */
    private boolean connectionReady = false;

    public GoogleLoginTask(Activity activity, LoginHandler.LoginCallback callback, LoginParams loginInfo) {
        super(activity, callback, loginInfo);
        client = createClient(activity);
        connectionResult = new ConnectionResult(ConnectionResult.SIGN_IN_REQUIRED);
        // Connects in optional sign-in mode as soon as the task is built, so the connection may
        // finish before login() runs. Because the flag is checked before waiting, a callback that
        // fired earlier is not missed.
        client.connect(GoogleApiClient.SIGN_IN_MODE_OPTIONAL);
    }

    private GoogleApiClient createClient(Activity activity) {
        return GoogleApiClientFactory.create(activity, this, this);
    }

    @Override
    public DataStructure.StInfo<LoginResponse> login() {
        DataStructure.StInfo<LoginResponse> ret = null;
        String authCode = null;

        if (PlayServicesCheck.isAvailable(activity) && PlayServicesCheck.isSupported(activity)) {
            // wait until the client has connected or failed
            synchronized (this) {
                // Each wait is capped at 15 seconds, but the loop only exits once a callback sets
                // connectionReady. An interrupt replaces connectionResult with SIGN_IN_FAILED and
                // the loop keeps waiting.
                while (!connectionReady) {
                    try {
                        wait(15000); //15s
                    } catch (InterruptedException e) {
                        connectionResult = new ConnectionResult(ConnectionResult.SIGN_IN_FAILED);
                        Logging.log(e.getMessage());
                    }
                }
            }
            if (null != connectionResult && connectionResult.isSuccess()) {
                // Silent sign-in reuses an account already signed in on the device and waits up to
                // 15 seconds. authCode stays null if sign-in does not succeed or returns no
                // account.
                OptionalPendingResult<GoogleSignInResult> pendingResult = Auth.GoogleSignInApi.silentSignIn(client);
                GoogleSignInResult result = pendingResult.await(15, TimeUnit.SECONDS);
                if (result.isSuccess() && result.getSignInAccount() != null) {
                    authCode = result.getSignInAccount().getServerAuthCode();
                }
                Logging.log("QA", "authCode = " + authCode);
                if (TextUtils.isEmpty(authCode)) {
                    Logging.log("QA", activity.getString(R.string.netease_mpay_oversea__login_google_connect_err));
                    ret = new DataStructure.StInfo<LoginResponse>().fail(100, new ApiError(activity.getString(R.string.netease_mpay_oversea__login_google_connect_err)));
                } else {
                    // Sends the server auth code in a blocking REFRESH request tied to the saved
                    // uid.
                    ret = new GoogleLoginRequest(activity, callback.gameId, authCode, loginInfo.uid, null, null, RequestKinds.RequestKind.REFRESH, null).executeSync();
                }
            } else {
                Logging.log("QA", activity.getString(R.string.netease_mpay_oversea__login_google_connect_err));
                ret = new DataStructure.StInfo<LoginResponse>().fail(100, new ApiError(activity.getString(R.string.netease_mpay_oversea__login_google_connect_err)));
            }

        } else {
            Logging.log("QA", activity.getString(R.string.netease_mpay_oversea__login_google_unsupported));
            ret = new DataStructure.StInfo<LoginResponse>().fail(100, new ApiError(activity.getString(R.string.netease_mpay_oversea__login_google_unsupported)));
        }

        return ret;
    }

    @Override
    public void onSuccess() {
        callback.onLoginSuccess(loginInfo);
    }

    @Override
    public void onFailure(int errCode, ApiError errData) {
        callback.onLoginFailed(errCode, errData);
    }

    @Override
    public void onConnected(@Nullable Bundle bundle) {
        synchronized (this) {
            // Which API's connection result counts depends on whether the Games API is enabled in
            // config. The notify call wakes the login() thread blocked in wait.
            if (SdkInstance.getInstance().getConfig().isGamesApiEnabled()) {
                connectionResult = client.getConnectionResult(Games.API);
            } else {
                connectionResult = client.getConnectionResult(Auth.GOOGLE_SIGN_IN_API);
            }
            connectionReady = true;
            notify();
        }
    }

    @Override
    public void onConnectionSuspended(int i) {
        synchronized (this) {
            // A suspended connection is treated as a failed sign-in, so login() stops waiting and
            // fails.
            connectionResult = new ConnectionResult(ConnectionResult.SIGN_IN_FAILED);
            connectionReady = true;
            notify();
        }
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
        synchronized (this) {
            this.connectionResult = connectionResult;
            connectionReady = true;
            notify();
        }
    }
}
