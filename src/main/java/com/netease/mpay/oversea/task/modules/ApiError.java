/*
 * Carries a failure's reason text; toString returns it unchanged, so it prints as the reason.
 */
package com.netease.mpay.oversea.task.modules;

public class ApiError {
    public final String reason;

    public ApiError(String reason) {
        this.reason = reason;
    }

    @Override
    public String toString() {
        return reason;
    }
}
