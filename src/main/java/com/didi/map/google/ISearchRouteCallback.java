/*
 * Callback pair: one call when a driver route search starts, and one that delivers the route or
 * the failure text.
 */
package com.didi.map.google;

import com.didi.map.google.model.NaviRoute;

/**
 * 司机端订单路线的回调
 */
public interface ISearchRouteCallback {

    void onBeginToSearch();

    void onFinishToSearch(NaviRoute naviRoute, String failReason);
}
