package com.netease.mpay.oversea.task;

import com.netease.mpay.oversea.task.modules.ApiError;

public class DataStructure {
    /**
     * A request's outcome: success with the server's data, or an error code and its reason.
     */
    public static class StInfo<T> {
        public boolean success;
        public int errCode;
        public ApiError errData;
        public T data;

        public StInfo<T> fail(int errCode, ApiError errData) {
            this.success = false;
            this.errCode = errCode;
            this.errData = errData;
            return this;
        }
    }
}
