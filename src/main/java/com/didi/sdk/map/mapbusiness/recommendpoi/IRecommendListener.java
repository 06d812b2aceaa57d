package com.didi.sdk.map.mapbusiness.recommendpoi;

/**
 * The recommended places (departures or destinations) for the user, or the failure.
 */
public interface IRecommendListener {

    void onSuccess(RecommendResult recommendResult);

    void onFail(Throwable throwable);
}
