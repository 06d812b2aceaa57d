/*
 * Holds the order-route endpoints for drivers and passengers in production and pre-release. Each
 * public constant is its environment's base host followed by the same path, so the two sets differ
 * only in host.
 */
package com.didi.map.google;

/**
 * 送驾（SCTX）路线服务的地址；带 Pre 的为预发布环境
 */
public class DidiSCTXUrls {

    private static final String baseUrl = "https://api.map.example";
    private static final String preBaseUrl = "https://api-pre.map.example";

    public static final String DidiDriverRouteRequestUrl = baseUrl + "/navi/v1/driver/orderroute/";
    public static final String DidiPassengerRouteRequestUrl = baseUrl + "/navi/v1/passenger/orderroute/";

    public static final String DidiDriverRouteRequestUrlPre = preBaseUrl + "/navi/v1/driver/orderroute/";
    public static final String DidiPassengerRouteRequestUrlPre = preBaseUrl + "/navi/v1/passenger/orderroute/";

    private DidiSCTXUrls() {
    }
}
