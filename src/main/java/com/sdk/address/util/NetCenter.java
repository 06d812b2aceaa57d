/*
 * Holds fixed base URLs for the common address service and the POI service, plus separate test
 * hosts, and exposes each through a static getter. Nothing here chooses between production and
 * test; each caller decides by which getter it uses.
 */
package com.sdk.address.util;

public class NetCenter {
    /**
     * Public constant read directly, unlike the private URLs below, which are reached only through
     * their getters.
     */
    public final static String ADDRESS_URL_UNIONE_TEST = "http://10.94.97.35:9011";

    private static final String commonUrl = "https://common.api.example";
    private static final String poiBaseUrl = "https://poi.map.example";
    private static final String poiServiceUrlSugTest = "http://100.69.101.40:8097";
    private static final String poiServiceUrlRecTest = "http://100.69.101.40:8087";
    private static final String poiServiceUrlTest = "http://100.90.71.41:8080";
    private static final String poiCommonUrlTest = "http://100.69.101.40:8099";

    public static String getUrl() {

        return commonUrl;
    }



    public static String getPoiServiceUrl() {
        return poiBaseUrl;
    }

    public static String getPoiServiceUrlSugTest() {
        return poiServiceUrlSugTest;
    }

    public static String getPoiServiceUrlRecTest() {
        return poiServiceUrlRecTest;
    }

    public static String getPoiServiceUrlTest() {
        return poiServiceUrlTest;
    }

    public static String getPoiCommonUrlTest() {
        return poiCommonUrlTest;
    }
}
