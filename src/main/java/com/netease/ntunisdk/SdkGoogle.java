/*
 * Connects a game to Google Sign-In and Play Games services as one channel adapter of the SdkBase
 * framework. init builds a single GoogleApiClient without connecting it; login marks a request as
 * pending and connects, and the connection callbacks then finish login with a silent sign-in,
 * falling back to the sign-in screen whose result returns through sdkOnActivityResult. Rank and
 * achievement calls go through checkStatus, which runs them at once when the Games API is
 * connected and otherwise queues them for doGameTask to run on the next onConnected. Login results
 * are stored as string props on the SdkMgr singleton and reported through loginDone codes.
 */
package com.netease.ntunisdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.games.Games;
import com.netease.ntunisdk.base.OnFinishInitListener;
import com.netease.ntunisdk.base.OrderInfo;
import com.netease.ntunisdk.base.SdkBase;
import com.netease.ntunisdk.base.SdkMgr;
import com.netease.ntunisdk.base.ShareInfo;
import com.netease.ntunisdk.base.UniSdkUtils;

import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class SdkGoogle extends SdkBase implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {
    /**
     * Built once in init and null before that; login then reports code 6 and logout does nothing.
     */
    private GoogleApiClient mGoogleApiClient;

    private static final String TAG = "SdkGoogle";
    private static final String SDK_VERSION = "1.5";

    private static final int RC_SIGN_IN = 9001;
    private static final int RC_LEADERBOARD = 9002;
    private static final int RC_ACHIEVEMENT = 9003;
    private static final int RC_QUESTS = 9004;

    /**
     * Set by login and cleared as soon as doGameSilentLogin runs, so connection callbacks finish a
     * login only when one is pending; a connect started for a game task does not sign the user in.
     */
    private AtomicBoolean mHasLoginReq = new AtomicBoolean(false);

    /**
     * Game tasks waiting for the Games API to connect; filled by checkStatus and emptied by
     * doGameTask. It is a plain LinkedList with no locking.
     */
    private List<GameTaskConnectCallback> mCallbackList = new LinkedList<GameTaskConnectCallback>();
    private static final String CHANNEL_ID = "google";

    public SdkGoogle(Context ctx_) {
        super(ctx_);
        UniSdkUtils.i(TAG, "SdkGoogle constructed");
    }

    /**
     * Looks the string resource up by name at run time; init uses it to read the web client ID.
     */
    private String getString(String name) {
        int id = myCtx.getResources().getIdentifier(name, "string", myCtx.getPackageName());
        return myCtx.getString(id);
    }

    /**
     * A pending login goes first, then every queued game task runs, whether or not a login was
     * pending.
     */
    @Override
    public void onConnected(Bundle connectionHint) {
        UniSdkUtils.d(TAG, "onConnected");
        UniSdkUtils.d(TAG, "connectionHint=" + connectionHint);

        if (mHasLoginReq.get()) {
            doGameSilentLogin(true);
        }

        doGameTask();
    }

    /**
     * Reconnects only when the client reports it is not connected, using optional sign-in mode as
     * login does.
     */
    @Override
    public void onConnectionSuspended(int i) {
        UniSdkUtils.w(TAG, "onConnectionSuspended, i=" + i);
        if (mGoogleApiClient != null && !mGoogleApiClient.isConnected()) {
            UniSdkUtils.d(TAG, "onConnectionSuspended, connect");
            mGoogleApiClient.connect(GoogleApiClient.SIGN_IN_MODE_OPTIONAL);
        }
    }

    /**
     * Only a pending login gets a result, code 10 with cleared props; queued game tasks stay in
     * the list until a later successful connect runs them.
     */
    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
        UniSdkUtils.e(TAG, "onConnectionFailed: " + connectionResult);
        if (mHasLoginReq.get()) {
            doGameSilentLogin(false);
        }
    }

    /**
     * Only the sign-in request code is handled; returns from the leaderboard and achievement
     * screens fall to the default branch and are ignored.
     */
    public void sdkOnActivityResult(int requestCode, int resultCode, Intent data) {
        UniSdkUtils.i(TAG, "sdkOnActivityResult");
        UniSdkUtils.d(TAG, "requestCode=" + requestCode);
        UniSdkUtils.d(TAG, "resultCode=" + resultCode);

        switch (requestCode) {
            case RC_SIGN_IN:
                GoogleSignInResult googleSignInResult = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
                handleSignInResult(googleSignInResult);
                break;
            default:
                break;
        }
    }

    public void init(OnFinishInitListener oilistener_) {
        UniSdkUtils.i(TAG, "init");

        setFeature("FEATURE_HAS_LOGOUT", true);
        setFeature("FEATURE_HAS_GOOGLEGAMESERVICE", true);

        setFeature("FEATURE_HAS_RANK", true);
        setFeature("FEATURE_HAS_ACHIEVEMENT", true);

        String google_web_app_client_id = getString("google_web_app_client_id");
        UniSdkUtils.d(TAG, "google_web_app_client_id=" + google_web_app_client_id);


        // Only when the manager's channel equals google are an ID token and server auth code
        // requested and the sign-in API added; other channels get a client with the Games API
        // alone.
        boolean isMainChannel = SdkMgr.getInst().getChannel().equals(getChannel());
        final GoogleSignInOptions.Builder builder = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN)
                .requestProfile()
                .requestEmail()
                .requestScopes(Games.SCOPE_GAMES, new Scope("profile"));

        // An empty client ID or the literal "0" skips the token request even on the main channel.
        if (!TextUtils.isEmpty(google_web_app_client_id) && !"0".equals(google_web_app_client_id) && isMainChannel) {
            // The server auth code requested here is what handleSignInResult later stores as
            // SESSION.
            builder.requestIdToken(google_web_app_client_id).requestServerAuthCode(google_web_app_client_id);
        }

        // 配置 googleSignInOptions 说明：
        // 1. requestProfile 用于请求用户 Profile 内容，比如姓名、头像等
        // 2. requestEmail 用于请求用户邮箱
        final GoogleSignInOptions googleSignInOptions = builder.build();

        GoogleApiClient.Builder clientBuilder = new GoogleApiClient.Builder(myCtx);
        clientBuilder.addConnectionCallbacks(this);
        clientBuilder.addOnConnectionFailedListener(this);
        clientBuilder.addApi(Games.API);

        if (isMainChannel) {
            clientBuilder.addApi(Auth.GOOGLE_SIGN_IN_API, googleSignInOptions);
        }

        // finishInit(0) is reported right after the client is built, before any connection;
        // connecting starts later from login or checkStatus.
        mGoogleApiClient = clientBuilder.build();
        oilistener_.finishInit(0);
    }

    /**
     * Four cases: no client reports code 6; a client neither connected nor connecting starts a
     * connect; one already connecting just keeps the flag so onConnected or onConnectionFailed
     * finishes; a connected client signs in silently at once.
     */
    public void login() {
        UniSdkUtils.i(TAG, "login");

        if (mGoogleApiClient != null) {
            mHasLoginReq.set(true);
            if (!mGoogleApiClient.isConnected()) {
                if (!mGoogleApiClient.isConnecting()) {
                    mGoogleApiClient.connect(GoogleApiClient.SIGN_IN_MODE_OPTIONAL);
                }
            } else {
                doGameSilentLogin(true);
            }
        } else {
            loginDone(6);
        }
    }

    /**
     * Clearing the flag first keeps a later connection callback from starting a second login. A
     * failed connect resets props and reports code 10.
     */
    private void doGameSilentLogin(boolean connectSuc) {
        UniSdkUtils.d(TAG, "doGameSilentLogin: " + connectSuc);
        mHasLoginReq.set(false);

        if (connectSuc) {
            // The silent attempt is asynchronous; without both success and an account it falls
            // back to the interactive intent, whose outcome returns through sdkOnActivityResult to
            // handleSignInResult.
            Auth.GoogleSignInApi.silentSignIn(mGoogleApiClient).setResultCallback(
                    new ResultCallback<GoogleSignInResult>() {
                        @Override
                        public void onResult(@NonNull GoogleSignInResult googleSignInResult) {
                            UniSdkUtils.d(TAG, "onResult: " + googleSignInResult);
                            UniSdkUtils.d(TAG, "isSuccess:" + googleSignInResult.isSuccess());
                            UniSdkUtils.d(TAG, "Status:" + googleSignInResult.getStatus());
                            UniSdkUtils.d(TAG, "SignInAccount:" + googleSignInResult.getSignInAccount());

                            GoogleSignInAccount signInAccount = googleSignInResult.getSignInAccount();
                            if (googleSignInResult.isSuccess() && signInAccount != null) {
                                handleSignInResult(googleSignInResult);
                            } else {
                                doIntentLogin();
                            }
                        }
                    }
            );
        } else {
            resetCommonProp();
            loginDone(10);
        }
    }

    /**
     * myCtx must be an Activity, since the cast below throws ClassCastException for any other
     * context.
     */
    private void doIntentLogin() {
        Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(mGoogleApiClient);
        ((Activity) myCtx).startActivityForResult(signInIntent, RC_SIGN_IN);
    }

    /**
     * Shared end point of silent and interactive sign-in. On success UIN and USER_ID both hold the
     * account ID, SESSION holds the server auth code, and login state 1 is set before
     * loginDone(0); any failure clears props and reports code 10.
     */
    private void handleSignInResult(GoogleSignInResult googleSignInResult) {
        UniSdkUtils.d(TAG, "onResult: " + googleSignInResult);
        UniSdkUtils.d(TAG, "isSuccess:" + googleSignInResult.isSuccess());
        UniSdkUtils.d(TAG, "Status:" + googleSignInResult.getStatus());
        UniSdkUtils.d(TAG, "SignInAccount:" + googleSignInResult.getSignInAccount());

        GoogleSignInAccount signInAccount = googleSignInResult.getSignInAccount();

        if (googleSignInResult.isSuccess() && signInAccount != null) {
            SdkMgr.getInst().setPropStr("UIN", signInAccount.getId());
            SdkMgr.getInst().setPropStr("SESSION", signInAccount.getServerAuthCode());
            SdkMgr.getInst().setPropStr("USER_ID", signInAccount.getId());
            SdkMgr.getInst().setPropStr("USR_NAME", signInAccount.getDisplayName());
            SdkMgr.getInst().setPropStr("UEMAIL", signInAccount.getEmail());

            setLoginStat(1);
            loginDone(0);
        } else {
            resetCommonProp();
            loginDone(10);
        }
    }

    /**
     * When no user is logged in callers get the placeholder not_login here and an empty string
     * from getLoginUid.
     */
    public String getLoginSession() {
        return hasLogin() ? getPropStr("SESSION") : "not_login";
    }

    public String getLoginUid() {
        return hasLogin() ? getPropStr("UIN") : "";
    }

    @Override
    public void checkOrder(OrderInfo oi_) {
        UniSdkUtils.i(TAG, "checkOrder");
        // A null or empty instance map ends the check here with status 3 and the reason text,
        // reported through checkOrderDone.
        if (null == sdkInstMap || sdkInstMap.size() < 1) {
            UniSdkUtils.e(TAG, "sdkInstMap为空或size()小于1");
            oi_.setOrderStatus(3);
            oi_.setOrderErrReason("sdkInstMap为空或size()小于1");
            checkOrderDone(oi_);
            return;
        }

        // delegate to the first registered sdk instance
        Iterator<String> iter = sdkInstMap.keySet().iterator();
        String channel = iter.next();
        SdkBase sb = (SdkBase) sdkInstMap.get(channel);
        sb.checkOrder(oi_);
    }

    public void logout() {
        UniSdkUtils.i(TAG, "logout");
        // Does nothing without a client, and logoutDone is then not called. Otherwise it signs out
        // of Games, then Google sign-in, when connected, and clears props before reporting 0.
        if (mGoogleApiClient != null) {
            if (mGoogleApiClient.isConnected()) {
                Games.signOut(mGoogleApiClient);
                Auth.GoogleSignInApi.signOut(mGoogleApiClient);
            }
            resetCommonProp();
            logoutDone(0);
        }
    }

    public void share(final ShareInfo shareInfo) {

    }

    public void openManager() {

    }

    //　上传用户信息
    @Override
    public void upLoadUserInfo() {

    }

    public String getChannel() {
        return CHANNEL_ID;
    }

    @Override
    public String getSDKVersion() {
        return SDK_VERSION;
    }

    @Override
    public String getUniSDKVersion() {
        // Appends (1) to the adapter version, giving 1.5(1).
        return getSDKVersion() + "(1)";
    }

    @Override
    public void exit() {
        super.exit();
    }

    /**
     * The score is cast to long, dropping any fraction: 99.9 submits 99. Success is reported right
     * after submitScore is called, without waiting for its result.
     */
    @Override
    public void updateRank(final String id, final double score) {
        UniSdkUtils.i(TAG, "updateRank");
        UniSdkUtils.d(TAG, "id=" + id);
        UniSdkUtils.d(TAG, "score=" + score);

        checkStatus(new GameTaskConnectCallback() {
            @Override
            public void onDone() {
                Games.Leaderboards.submitScore(mGoogleApiClient, id, (long) score);
                updateRankFinished(true);
            }
        });
    }

    @Override
    public void displayLeaderboard(final String leaderboardId) {
        UniSdkUtils.i(TAG, "displayLeaderboard, leaderboardId:" + leaderboardId);

        checkStatus(new GameTaskConnectCallback() {
            @Override
            public void onDone() {
                ((Activity) myCtx).startActivityForResult(Games.Leaderboards.getLeaderboardIntent(mGoogleApiClient, leaderboardId), RC_LEADERBOARD);
            }
        });
    }

    /**
     * A positive step increments the achievement by that many steps; 0 or a negative step unlocks
     * it instead, so updateAchievement(id, 0) serves achievements that are simply unlocked.
     */
    @Override
    public void updateAchievement(final String achievementId, final int step) {
        UniSdkUtils.i(TAG, "updateAchievement");
        UniSdkUtils.d(TAG, "achievementId=" + achievementId);
        UniSdkUtils.d(TAG, "step=" + step);

        checkStatus(new GameTaskConnectCallback() {
            @Override
            public void onDone() {
                if (step > 0) {
                    Games.Achievements.increment(mGoogleApiClient, achievementId, step);
                } else {
                    Games.Achievements.unlock(mGoogleApiClient, achievementId);
                }
                updateAchievementFinished(true);
            }
        });
    }

    @Override
    public void displayAchievement() {
        UniSdkUtils.i(TAG, "displayAchievement");

        checkStatus(new GameTaskConnectCallback() {
            @Override
            public void onDone() {
                ((Activity) myCtx).startActivityForResult(Games.Achievements.getAchievementsIntent(mGoogleApiClient), RC_ACHIEVEMENT);
            }
        });
    }

    @Override
    public void updateEvent(final String eventId, final int incrementAmount) {
        UniSdkUtils.i(TAG, "updateEvent");
        UniSdkUtils.d(TAG, "eventId=" + eventId);
        UniSdkUtils.d(TAG, "incrementAmount=" + incrementAmount);
        UniSdkUtils.e(TAG, "updateEvent not support any more");
    }

    /**
     * Only logs and calls onQuestCompleted with an empty string, so callers still receive a
     * completion.
     */
    @Override
    public void displayQuests(final int[] questSelectors) {
        UniSdkUtils.i(TAG, "displayQuests");
        UniSdkUtils.i(TAG, "questSelectors=" + Arrays.toString(questSelectors));
        UniSdkUtils.e(TAG, "displayQuests not support any more");
        onQuestCompleted("");
    }

    /**
     * Runs the task now only when the Games API is connected; otherwise queues it and starts a
     * plain connect if none is under way. With no client the task is queued and no connect starts.
     */
    private void checkStatus(GameTaskConnectCallback gameTaskFinishCallback) {
        UniSdkUtils.d(TAG, "checkStatus");

        if (mGoogleApiClient == null || !mGoogleApiClient.hasConnectedApi(Games.API)) {
            mCallbackList.add(gameTaskFinishCallback);
            if (mGoogleApiClient != null && !mGoogleApiClient.isConnected() && !mGoogleApiClient.isConnecting()) {
                UniSdkUtils.d(TAG, "to connect in checkStatus");
                mGoogleApiClient.connect();
            }
        } else {
            gameTaskFinishCallback.onDone();
        }
    }

    /**
     * Each task is removed only after its onDone returns, and through the iterator so the list is
     * not changed underneath the loop.
     */
    private void doGameTask() {
        Iterator<GameTaskConnectCallback> it = mCallbackList.iterator();
        while (it.hasNext()) {
            GameTaskConnectCallback callback = it.next();
            callback.onDone();
            it.remove();
        }
    }

    /**
     * A queued piece of game work that needs the Games API connected before it runs.
     */
    interface GameTaskConnectCallback {
        void onDone();
    }
}
