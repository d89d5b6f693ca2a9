/*
 * Facebook login request: sends the Facebook user id and access token, the bind account's uid and
 * token, the saved uid and the bind flag; null ones are left out.
 */
package com.netease.mpay.oversea.task;

import android.app.Activity;

import com.netease.mpay.oversea.task.modules.request.RequestKinds;

public class FacebookLoginRequest extends BaseLoginRequest {
    public FacebookLoginRequest(Activity activity, String gameId, String userId, String token, String bindUid,
                                String bindToken, RequestKinds.RequestKind kind, String uid, boolean bind, String deviceId) {
        super("facebook", gameId, kind, deviceId);
        put("user_id", userId);
        put("token", token);
        put("bind_uid", bindUid);
        put("bind_token", bindToken);
        put("uid", uid);
        put("bind", bind);
    }
}
