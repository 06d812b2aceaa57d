/*
 * Route-search callbacks: onBeginToSearch when a search starts, then onFinishToSearch with the
 * routes and a bundle string.
 */
package com.didi.common.navigation.callback.navi;

import com.didi.common.navigation.data.NaviRoute;

import java.util.ArrayList;

/**
 * 算路的回调：开始算路，以及算出的路线（失败时为空列表）
 */
public interface ISearchRouteCallback {

    void onBeginToSearch();

    void onFinishToSearch(ArrayList<NaviRoute> routes, String bundleData);
}
