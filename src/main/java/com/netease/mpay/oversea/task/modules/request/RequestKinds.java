package com.netease.mpay.oversea.task.modules.request;

public class RequestKinds {
    public enum RequestKind {
        /** Logs a saved account in again. */
        REFRESH
    }
}
