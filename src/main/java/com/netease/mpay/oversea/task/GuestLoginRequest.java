/*
 * Guest login request: sends the guest token and the bind flag, which always appears as true or
 * false.
 */
package com.netease.mpay.oversea.task;

import android.app.Activity;

import com.netease.mpay.oversea.task.modules.request.RequestKinds;

public class GuestLoginRequest extends BaseLoginRequest {
    public GuestLoginRequest(Activity activity, String gameId, String token, RequestKinds.RequestKind kind,
                             boolean bind, String deviceId) {
        super("guest", gameId, kind, deviceId);
        put("token", token);
        put("bind", bind);
    }
}
