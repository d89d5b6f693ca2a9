/*
 * Stand-in for Google Play services' OptionalPendingResult (Google sign-in is a sign-in service,
 * not rebuilt here): a result that is already there.
 */
package com.google.android.gms.common.api;

import java.util.concurrent.TimeUnit;

public class OptionalPendingResult<R> {
    private final R result;

    public OptionalPendingResult(R result) {
        this.result = result;
    }

    public void setResultCallback(ResultCallback<? super R> callback) {
        callback.onResult(result);
    }

    public R await(long time, TimeUnit unit) {
        return result;
    }
}
