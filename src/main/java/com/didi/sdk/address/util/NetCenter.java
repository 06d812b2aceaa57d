/*
 * Central source of request base URLs and of the device language for the address module. Every URL
 * getter returns a fixed constant as it is. Nothing here switches between production and test
 * values, so callers choose which getter to use.
 */
package com.didi.sdk.address.util;

import android.content.Context;

/**
 * 网络配置文件
 * 功能包括请求url的配置
 */
public class NetCenter {
    private static final String commonUrl = "http://common.example";
    private static final String poiServiceUrl = "http://poi.example";
    /**
     * The test constants all hold the same host string, so every test getter returns the same
     * value.
     */
    private static final String poiSugTestUrl = "https://poimap-test.example/";//联调服务器
    private static final String poiAutoCompleteTestUrl = "https://poimap-test.example/"; //联调服务器
    private static final String poiGeocodeTestUrl = "https://poimap-test.example/"; //联调服务器
    private static final String poiRecTestUrl = "https://poimap-test.example/"; //联调服务器
    private static final String poiServiceUrlTest = "https://poimap-test.example/";//联调服务器
    private static final String poiCommonUrlTest = "https://poimap-test.example/";//联调服务器
    private static final String recordUrlTest = "https://poimap-test.example/";//联调服务器
    private static final String defaultTestUrl = "https://poimap-test.example/";

    public static String getUrl() {
        return commonUrl;
    }

    public static String getPoiServiceUrl() {
        return poiServiceUrl;
    }

    public static String getPoiServiceUrlSugTest() {

        return poiSugTestUrl;
    }

    public static String getPoiServiceUrlAutoCompleteTest() {

        return poiAutoCompleteTestUrl;
    }

    public static String getPoiServiceUrlGeocodeTest() {

        return poiGeocodeTestUrl;
    }

    public static String getPoiServiceUrlRecTest() {

        return poiRecTestUrl;
    }

    public static String getPoiServiceUrlTest() {
        return poiServiceUrlTest;
    }

    public static String getPoiCommonUrlTest() {
        return poiCommonUrlTest;

    }

    public static String getRecordUrlTest() {
        return recordUrlTest;

    }

    /**
     * Returns the language code of the configuration's primary locale, such as "en". It is read
     * again on each call, so it reflects the current configuration.
     */
    public static String getLanguage(Context context){
        return context.getResources().getConfiguration().locale.getLanguage();
    }
}
