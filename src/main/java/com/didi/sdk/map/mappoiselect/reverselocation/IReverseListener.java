/*
 * Callback for a reverse lookup: onSuccess receives the station info, onFail the error.
 */
package com.didi.sdk.map.mappoiselect.reverselocation;

import com.sdk.poibase.model.poi.ReverseStationsInfo;

public interface IReverseListener {

    void onSuccess(ReverseStationsInfo reverseInfo);

    void onFail(Throwable throwable);
}
