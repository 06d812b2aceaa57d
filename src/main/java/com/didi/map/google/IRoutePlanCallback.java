/*
 * Callback pair: one call when a route-plan search starts, and one that delivers the wrapped
 * result.
 */
package com.didi.map.google;

import com.didi.map.google.model.RoutePlanWrapper;

/**
 * 乘客端算路的回调
 */
public interface IRoutePlanCallback {

    void onBeginToSearch();

    void onFinishToSearch(RoutePlanWrapper wrapper, String bundleData);
}
