/*
 * Receives off-route search events: the search start, the resulting routes with a route id,
 * failure after repeated match retries, and the electronic fence trigger.
 */
package com.didi.common.navigation.callback.navi;

import com.didi.common.navigation.data.NaviRoute;

import java.util.ArrayList;

public interface ISearchOffRouteCallback {
    // 开始搜路
    void onBeginToSearch();

    // 搜路结束
    void onFinishToSearch(ArrayList<NaviRoute> routeList, String routeId);

    // Retry多次匹配后，没找到
    void onOffRouteRetryFail();
    
    /**
     * 触发电子围栏少计算一条路线
     */
    void onNavigationFence();
}
