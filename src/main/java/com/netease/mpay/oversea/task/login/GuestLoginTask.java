/*
 * Refreshes a guest login by sending the stored guest token to the server.
 */
package com.netease.mpay.oversea.task.login;

import android.app.Activity;
import android.text.TextUtils;

import com.netease.mpay.oversea.R;
import com.netease.mpay.oversea.data.model.LoginParams;
import com.netease.mpay.oversea.task.DataStructure;
import com.netease.mpay.oversea.task.GuestLoginRequest;
import com.netease.mpay.oversea.task.handlers.LoginHandler;
import com.netease.mpay.oversea.task.modules.ApiError;
import com.netease.mpay.oversea.task.modules.request.RequestKinds;
import com.netease.mpay.oversea.task.modules.response.LoginResponse;

public class GuestLoginTask extends BaseLoginTask {

    public GuestLoginTask(Activity activity, LoginHandler.LoginCallback callback, LoginParams loginInfo) {
        super(activity, callback, loginInfo);
    }

    @Override
    public DataStructure.StInfo<LoginResponse> login() {
        // A null loginInfo or an empty token fails locally with code 100 and the login-expired
        // message, and no request is sent.
        if (null != loginInfo && !TextUtils.isEmpty(loginInfo.token)) {
            // Blocks until the server replies; this runs on the LoginTaskRunner background thread.
            return new GuestLoginRequest(activity, callback.gameId, loginInfo.token, RequestKinds.RequestKind.REFRESH, false, null).executeSync();
        } else {
            return new DataStructure.StInfo<LoginResponse>().fail(100, new ApiError(activity.getString(R.string.netease_mpay_oversea__login_expired)));
        }
    }

    @Override
    public void onSuccess() {
        // Success and failure are passed straight to the shared LoginCallback, with the original
        // loginInfo on success.
        callback.onLoginSuccess(loginInfo);
    }

    @Override
    public void onFailure(int errCode, ApiError errData) {
        callback.onLoginFailed(errCode, errData);
    }
}
