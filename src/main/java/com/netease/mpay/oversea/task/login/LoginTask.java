package com.netease.mpay.oversea.task.login;

import com.netease.mpay.oversea.task.DataStructure;
import com.netease.mpay.oversea.task.modules.response.LoginResponse;

public interface LoginTask {
    /**
     * Logs in with one provider; runs on a background thread and may block.
     */
    DataStructure.StInfo<LoginResponse> login();
}
