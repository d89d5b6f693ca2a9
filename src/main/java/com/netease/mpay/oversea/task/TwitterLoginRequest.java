/*
 * Twitter login request: sends the echo headers, the saved uid and the bind account's uid and
 * token; fields that are null are left out of the form.
 */
package com.netease.mpay.oversea.task;

import android.app.Activity;

import com.netease.mpay.oversea.task.modules.request.RequestKinds;

public class TwitterLoginRequest extends BaseLoginRequest {
    public TwitterLoginRequest(Activity activity, String gameId, String echoHeaders, String uid, String bindUid,
                               String bindToken, RequestKinds.RequestKind kind, String deviceId) {
        super("twitter", gameId, kind, deviceId);
        put("echo_headers", echoHeaders);
        put("uid", uid);
        put("bind_uid", bindUid);
        put("bind_token", bindToken);
    }
}
