/*
 * Implemented by DidiSCTXRoutePassenger, which accepts only passenger route requests.
 */
package com.didi.map.google;

/**
 * 按订单请求路线
 */
public interface IOrderRouteBiz {

    void calculateRoute(IOrderRouteReqModel orderRouteReqModel, IOrderRouteCallback callback);
}
