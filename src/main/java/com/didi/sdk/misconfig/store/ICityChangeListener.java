/*
 * Single-method callback that is handed both the old and the new city id.
 */
package com.didi.sdk.misconfig.store;

public interface ICityChangeListener {

    void onCityChange(int oldCityId, int newCityId);

}
