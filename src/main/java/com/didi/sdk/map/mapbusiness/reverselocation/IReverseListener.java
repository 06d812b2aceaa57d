package com.didi.sdk.map.mapbusiness.reverselocation;

/**
 * The answer to a reverse geocoding request: the addresses at the point (the result may be null),
 * or the failure.
 */
public interface IReverseListener {

    void onSuccess(ReverseResult reverseResult);

    void onFail(Throwable throwable);
}
