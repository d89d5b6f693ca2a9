/*
 * Checks mpay re-login for each provider against a local MockWebServer. Each test points the
 * shared config at the server, enables Google, Facebook and Twitter, starts MainActivity and
 * clears cached Facebook, Twitter and Google sign-ins. relogin calls BaseLoginTask.startLogin with
 * a saved account and spins the main looper until the callback writes an outcome; form then takes
 * the request the server got and returns its decoded body. Answers must be queued before relogin,
 * since the server replies in queue order.
 */
package com.netease.titanDTS;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;

import com.facebook.AccessToken;
import com.facebook.FacebookSdk;
import com.google.android.gms.auth.api.Auth;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.netease.mpay.oversea.R;
import com.netease.mpay.oversea.SdkInstance;
import com.netease.mpay.oversea.data.model.LoginParams;
import com.netease.mpay.oversea.data.model.LoginProvider;
import com.netease.mpay.oversea.task.handlers.LoginHandler;
import com.netease.mpay.oversea.task.login.BaseLoginTask;
import com.netease.mpay.oversea.task.modules.ApiError;
import com.twitter.sdk.android.core.TwitterAuthToken;
import com.twitter.sdk.android.core.TwitterCore;
import com.twitter.sdk.android.core.TwitterSession;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.net.URLDecoder;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

@RunWith(RobolectricTestRunner.class)
public class MpayLoginTest {
    private final MockWebServer server = new MockWebServer();
    /**
     * The config is one shared instance, so changes outlive the test; enabledLogins is an EnumSet,
     * so adding the same providers again in each setUp changes nothing.
     */
    private final SdkInstance.Config config = SdkInstance.getInstance().getConfig();
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        server.start();
        config.serverUrl = server.url("/mpay/").toString();
        config.enabledLogins.add(LoginProvider.GOOGLE);
        config.enabledLogins.add(LoginProvider.FACEBOOK);
        config.enabledLogins.add(LoginProvider.TWITTER);
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Clearing cached credentials means each provider starts with none unless a test sets one.
        FacebookSdk.sdkInitialize(activity);
        AccessToken.setCurrentAccessToken(null);
        TwitterCore.getInstance().getSessionManager().setActiveSession(null);
        Auth.GoogleSignInApi.signOut(null);
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    /** Starts a re-login as mpay's login handler does, and waits for what the callback is told. */
    private String relogin(LoginProvider type, String token) throws Exception {
        final String[] outcome = new String[1];
        LoginParams account = new LoginParams();
        account.loginType = type;
        account.uid = "u-1";
        account.token = token;
        // startLogin returns whether it started a login.
        assertTrue(BaseLoginTask.startLogin(activity, new LoginHandler.LoginCallback("game-1") {
            @Override
            public void onLoginSuccess(LoginParams account) {
                outcome[0] = "ok " + account.uid;
            }

            @Override
            public void onLoginFailed(int errCode, ApiError errData) {
                outcome[0] = errCode + " " + errData;
            }
        }, account));
        // Up to 1000 rounds of 10 ms, about 10 seconds, idling the main looper so callbacks posted
        // there run; on timeout the result is null.
        for (int i = 0; i < 1000 && outcome[0] == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return outcome[0];
    }

    private String form(String path) throws Exception {
        // Waits up to 5 seconds for the next recorded request.
        RecordedRequest request = server.takeRequest(5, TimeUnit.SECONDS);
        assertEquals(path, request.getPath());
        return URLDecoder.decode(request.getBody().readUtf8(), "UTF-8");
    }

    private void answerOk() {
        // One queued answer, code 0 with uid u-1 and token t-2, serves one request.
        server.enqueue(new MockResponse().setBody("{\"code\":0,\"uid\":\"u-1\",\"token\":\"t-2\"}"));
    }

    private void installPlayServices() {
        PackageInfo gms = new PackageInfo();
        gms.packageName = "com.google.android.gms";
        gms.setLongVersionCode(12000000);
        // With this package installed the Google login passes the Play services check, as the
        // changed message in missingCredentialsFailLocally shows.
        shadowOf(activity.getPackageManager()).installPackage(gms);
    }

    @Test
    public void guestReloginSendsItsToken() throws Exception {
        answerOk();
        assertEquals("ok u-1", relogin(LoginProvider.GUEST, "guest-token"));
        // Fields follow put order; kind is the lowercased REFRESH, bind is the boolean as text,
        // and no device_id appears, so it was null.
        assertEquals("game_id=game-1&kind=refresh&token=guest-token&bind=false", form("/mpay/login/guest"));
    }

    @Test
    public void googleReloginSendsTheServerAuthCode() throws Exception {
        installPlayServices();
        Auth.GoogleSignInApi.getSignInResultFromIntent(new Intent().putExtra("id", "g-42"));
        answerOk();
        assertEquals("ok u-1", relogin(LoginProvider.GOOGLE, null));
        // The auth code is expected as 4/ followed by 36 hex digits or dashes; bind_uid and
        // bind_token were null and are left out.
        assertTrue(form("/mpay/login/google").matches("game_id=game-1&kind=refresh&auth_code=4/[-0-9a-f]{36}&uid=u-1"));
    }

    @Test
    public void facebookReloginSendsTheCachedToken() throws Exception {
        AccessToken.setCurrentAccessToken(new AccessToken("fb-token", "fb-7"));
        answerOk();
        assertEquals("ok u-1", relogin(LoginProvider.FACEBOOK, null));
        // user_id and token come from the current Facebook access token, not from the saved
        // account.
        assertEquals("game_id=game-1&kind=refresh&user_id=fb-7&token=fb-token&uid=u-1&bind=false", form("/mpay/login/facebook"));
    }

    @Test
    public void twitterReloginSendsSignedEchoHeaders() throws Exception {
        config.twitterConsumerKey = "ck";
        config.twitterConsumerSecret = "cs";
        TwitterCore.getInstance().getSessionManager().setActiveSession(new TwitterSession(new TwitterAuthToken("tt", "ts")));
        answerOk();
        assertEquals("ok u-1", relogin(LoginProvider.TWITTER, null));

        String sent = form("/mpay/login/twitter");
        // Takes the text between echo_headers= (13 characters) and &uid=, which is JSON once the
        // body is decoded.
        JsonObject headers = JsonParser.parseString(sent.substring(sent.indexOf("echo_headers=") + 13, sent.indexOf("&uid="))).getAsJsonObject();
        assertEquals("https://api.twitter.com/1.1/account/verify_credentials.json", headers.get("X-Auth-Service-Provider").getAsString());
        String authorization = headers.get("X-Verify-Credentials-Authorization").getAsString();
        assertTrue(authorization.startsWith("OAuth "));
        assertTrue(authorization.contains("oauth_consumer_key=\"ck\""));
        assertTrue(authorization.contains("oauth_token=\"tt\""));
        assertTrue(authorization.contains("oauth_signature_method=\"HMAC-SHA1\""));
        // Only the signature's presence is checked, since an OAuth signature depends on a nonce
        // and timestamp.
        assertTrue(authorization.contains("oauth_signature=\""));
    }

    @Test
    public void missingCredentialsFailLocally() throws Exception {
        // Each case fails locally with code 100 and a string resource: an empty guest token,
        // Google without Play services, Google with no sign-in, Facebook with no token and Twitter
        // with no session.
        assertEquals("100 " + activity.getString(R.string.netease_mpay_oversea__login_expired), relogin(LoginProvider.GUEST, ""));
        assertEquals("100 " + activity.getString(R.string.netease_mpay_oversea__login_google_unsupported), relogin(LoginProvider.GOOGLE, null));
        installPlayServices();
        assertEquals("100 " + activity.getString(R.string.netease_mpay_oversea__login_google_connect_err), relogin(LoginProvider.GOOGLE, null));
        assertEquals("100 " + activity.getString(R.string.netease_mpay_oversea__login_facebook_connect_err), relogin(LoginProvider.FACEBOOK, null));
        assertEquals("100 " + activity.getString(R.string.netease_mpay_oversea__login_twitter_connect_err), relogin(LoginProvider.TWITTER, null));
        assertEquals(0, server.getRequestCount());
    }

    @Test
    public void invalidAccountIsSavedAndRefusedTypesStartNothing() throws Exception {
        server.enqueue(new MockResponse().setBody("{\"code\":2007,\"message\":\"account is invalid\"}"));
        assertEquals("2007 account is invalid", relogin(LoginProvider.GUEST, "old-token"));
        // The refused account is saved with valid false in the game's accounts file, under its
        // uid.
        String saved = activity.getSharedPreferences("netease_mpay_oversea__accounts_game-1", 0).getString("u-1", null);
        assertFalse(new Gson().fromJson(saved, LoginParams.class).valid);

        // Google is now disabled and DMM and STEAM were never enabled, so startLogin returns false
        // for each; the callback is null because no login starts.
        config.enabledLogins.remove(LoginProvider.GOOGLE);
        for (LoginProvider type : new LoginProvider[]{LoginProvider.GOOGLE, LoginProvider.DMM, LoginProvider.STEAM}) {
            LoginParams account = new LoginParams();
            account.loginType = type;
            assertFalse(BaseLoginTask.startLogin(activity, null, account));
        }
    }
}
