/*
 * Stand-in for Play services' PendingResult (com.google.android.gms.common.api): the result of a
 * call; in the stand-ins every call is answered at once, so a callback is told when it is set.
 */
package com.google.android.gms.common.api;

public class PendingResult<R extends Result> {
    private final R result;

    /** Stand-in only: a call already answered with result. */
    public PendingResult(R result) {
        this.result = result;
    }

    public R await() {
        return result;
    }

    public void setResultCallback(ResultCallback<? super R> callback) {
        if (callback != null) {
            callback.onResult(result);
        }
    }
}
