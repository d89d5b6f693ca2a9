/*
 * Refreshes a login using the Facebook access token already cached on the device; it does not
 * start an interactive sign-in.
 */
package com.netease.mpay.oversea.task.login;

import android.app.Activity;
import android.text.TextUtils;

import com.facebook.AccessToken;
import com.facebook.FacebookSdk;
import com.netease.mpay.oversea.R;
import com.netease.mpay.oversea.data.model.LoginParams;
import com.netease.mpay.oversea.task.DataStructure;
import com.netease.mpay.oversea.task.FacebookLoginRequest;
import com.netease.mpay.oversea.task.handlers.LoginHandler;
import com.netease.mpay.oversea.task.modules.ApiError;
import com.netease.mpay.oversea.task.modules.request.RequestKinds;
import com.netease.mpay.oversea.task.modules.response.LoginResponse;
import com.netease.mpay.oversea.tools.Logging;

public class FacebookLoginTask extends BaseLoginTask {

    public FacebookLoginTask(Activity activity, LoginHandler.LoginCallback callback, LoginParams loginInfo) {
        super(activity, callback, loginInfo);
    }

    @Override
    public DataStructure.StInfo<LoginResponse> login() {
        DataStructure.StInfo<LoginResponse> ret = null;

        // Initialises the Facebook SDK first so that getCurrentAccessToken can read the cached
        // token.
        FacebookSdk.sdkInitialize(activity);

        final AccessToken token = AccessToken.getCurrentAccessToken();

        // Both the user id and the token string must be non-empty. Otherwise login fails locally
        // with code 100 and the connect-error message, and no server request is made.
        if (null != token && !TextUtils.isEmpty(token.getUserId()) && !TextUtils.isEmpty(token.getToken())) {
            // Sends the token to the server as a blocking REFRESH request for the saved uid.
            ret = new FacebookLoginRequest(activity, callback.gameId, token.getUserId(), token.getToken(), null, null, RequestKinds.RequestKind.REFRESH, loginInfo.uid, false, null).executeSync();
        } else {
            Logging.log("QA", activity.getString(R.string.netease_mpay_oversea__login_facebook_connect_err));
            ret = new DataStructure.StInfo<LoginResponse>().fail(100, new ApiError(activity.getString(R.string.netease_mpay_oversea__login_facebook_connect_err)));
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
