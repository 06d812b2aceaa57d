/*
 * DidiSCTXRoutePassenger calls onFinishToSearch directly, without onBeginToSearch, when it rejects
 * a request.
 */
package com.didi.map.google;

import com.didi.map.google.model.OrderRouteRes;

/**
 * 订单路线请求的回调；失败时结果为 null，bundleData 为原因
 */
public interface IOrderRouteCallback {

    void onBeginToSearch();

    void onFinishToSearch(OrderRouteRes orderRouteRes, String bundleData);
}
