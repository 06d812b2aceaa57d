/*
 * Stand-in for Play services' OptionalPendingResult (com.google.android.gms.common.api): a
 * pending result that may already be done; the stand-ins' results always are.
 */
package com.google.android.gms.common.api;

public class OptionalPendingResult<R extends Result> extends PendingResult<R> {
    /** Stand-in only: a call already answered with result. */
    public OptionalPendingResult(R result) {
        super(result);
    }

    public boolean isDone() {
        return true;
    }

    public R get() {
        return await();
    }
}
