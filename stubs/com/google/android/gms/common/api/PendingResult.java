/*
 * Stand-in for Google Play services' pending result (Google's services are not rebuilt here): the
 * stand-in services answer at once, so the callback gets the result when it is set.
 */
package com.google.android.gms.common.api;

public final class PendingResult<R extends Result> {
    private final R mResult;

    public PendingResult(R result) {
        mResult = result;
    }

    public void setResultCallback(ResultCallback<? super R> callback) {
        callback.onResult(mResult);
    }
}
