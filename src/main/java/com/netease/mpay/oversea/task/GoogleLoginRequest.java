/*
 * Google login request: sends the server auth code, the saved uid and the bind account's uid and
 * token, leaving out any that are null.
 */
package com.netease.mpay.oversea.task;

import android.app.Activity;

import com.netease.mpay.oversea.task.modules.request.RequestKinds;

public class GoogleLoginRequest extends BaseLoginRequest {
    public GoogleLoginRequest(Activity activity, String gameId, String authCode, String uid, String bindUid,
                              String bindToken, RequestKinds.RequestKind kind, String deviceId) {
        super("google", gameId, kind, deviceId);
        put("auth_code", authCode);
        put("uid", uid);
        put("bind_uid", bindUid);
        put("bind_token", bindToken);
    }
}
