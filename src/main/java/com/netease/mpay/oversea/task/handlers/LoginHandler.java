package com.netease.mpay.oversea.task.handlers;

import com.netease.mpay.oversea.data.model.LoginParams;
import com.netease.mpay.oversea.task.modules.ApiError;

public class LoginHandler {
    /**
     * The game's side of a login: its game id, and where the outcome is told.
     */
    public abstract static class LoginCallback {
        public final String gameId;

        public LoginCallback(String gameId) {
            this.gameId = gameId;
        }

        public abstract void onLoginSuccess(LoginParams account);

        public abstract void onLoginFailed(int errCode, ApiError errData);
    }
}
