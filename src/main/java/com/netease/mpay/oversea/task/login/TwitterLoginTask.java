/*
 * Refreshes a Twitter login from the active session stored by the Twitter SDK. login() initialises
 * the SDK, signs a set of OAuth Echo headers for the verify-credentials endpoint, packs them into
 * a JSON object string and sends that to the server. No interactive sign-in happens here. A
 * missing session or empty headers ends in code 100 with the connect-error message.
 */
package com.netease.mpay.oversea.task.login;

import android.app.Activity;
import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.netease.mpay.oversea.R;
import com.netease.mpay.oversea.data.model.LoginParams;
import com.netease.mpay.oversea.task.DataStructure;
import com.netease.mpay.oversea.task.TwitterLoginRequest;
import com.netease.mpay.oversea.task.handlers.LoginHandler;
import com.netease.mpay.oversea.task.handlers.TwitterInitializer;
import com.netease.mpay.oversea.task.modules.ApiError;
import com.netease.mpay.oversea.task.modules.request.RequestKinds;
import com.netease.mpay.oversea.task.modules.response.LoginResponse;
import com.netease.mpay.oversea.tools.Logging;
import com.twitter.sdk.android.core.OAuthSigning;
import com.twitter.sdk.android.core.TwitterAuthConfig;
import com.twitter.sdk.android.core.TwitterAuthToken;
import com.twitter.sdk.android.core.TwitterCore;
import com.twitter.sdk.android.core.TwitterSession;

import java.util.Map;

public class TwitterLoginTask extends BaseLoginTask {

    /**
     * JSON string of the last OAuth Echo headers built, kept on the task after login() runs.
     */
    private String echoHeaders;

    /**
     * Signs with the app's auth config and the session's user token. Each header name and value
     * becomes a string property, so two headers give a JSON object with two keys. Returns null for
     * a null session.
     */
    private String buildEchoHeaders(TwitterSession session) {
        if (session == null) {
            return null;
        } else {
            TwitterAuthToken authToken = session.getAuthToken();
            TwitterAuthConfig authConfig = TwitterCore.getInstance().getAuthConfig();
            OAuthSigning oAuthSigning = new OAuthSigning(authConfig, authToken);

            Map<String, String> authHeaders = oAuthSigning.getOAuthEchoHeadersForVerifyCredentials();

            JsonObject headersJson = new JsonObject();
            for (Map.Entry<String, String> entry : authHeaders.entrySet()) {
                headersJson.addProperty(entry.getKey(), entry.getValue());
            }
            return headersJson.toString();
        }
    }

    public TwitterLoginTask(Activity activity, LoginHandler.LoginCallback callback, LoginParams loginInfo) {
        super(activity, callback, loginInfo);
    }

    @Override
    public DataStructure.StInfo<LoginResponse> login() {
        DataStructure.StInfo<LoginResponse> ret = null;

        // The SDK must be initialised before TwitterCore's session manager is queried.
        TwitterInitializer.init(activity);

        TwitterSession session = TwitterCore.getInstance().getSessionManager().getActiveSession();

        if (null != session) {
            echoHeaders = buildEchoHeaders(session);

            // Guards against a null or empty header string, so only a built header set reaches the
            // server.
            if (!TextUtils.isEmpty(echoHeaders)) {
                // Sends the headers in a blocking REFRESH request tied to the saved uid.
                ret = new TwitterLoginRequest(activity, callback.gameId, echoHeaders, loginInfo.uid, null, null, RequestKinds.RequestKind.REFRESH, null).executeSync();
            } else {
                Logging.log("QA", activity.getString(R.string.netease_mpay_oversea__login_twitter_connect_err));
                ret = new DataStructure.StInfo<LoginResponse>().fail(100, new ApiError(activity.getString(R.string.netease_mpay_oversea__login_twitter_connect_err)));
            }
        } else {
            Logging.log("QA", activity.getString(R.string.netease_mpay_oversea__login_twitter_connect_err));
            ret = new DataStructure.StInfo<LoginResponse>().fail(100, new ApiError(activity.getString(R.string.netease_mpay_oversea__login_twitter_connect_err)));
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
}
