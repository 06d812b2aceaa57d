/*
 * Holds the shared settings for locate-poi requests: three endpoint addresses, a cap of 20
 * reported Wi-Fi entries, the UTF-8 parameter charset and a validity time.
 */
package com.didi.loc.business;

public class Const {
    public static final String LOCATE_POI_URL = "https://poi.map.example/mapapi/locationandpoiinfo";

    public static final String LOCATE_POI_URL_IP =
            "http://203.0.113.36:8099/mapapi/locationandpoiinfo";

    public static final String LOCATE_POI_URL_OFFLINE =
            "http://203.0.113.40:8096/mapapi/locationandpoiinfo";
    /**
     * wifi最大上报数量
     */
    public static final int wifiMaxCount = 20;

    /**
     * 默认的编译字符，UTF-8
     */
    public static final String paramCharset = "UTF-8";

    /**
     * Evaluates to 30 * 1000 = 30000.
     */
    public final static long LOCATE_POI_VALIDATE_TIME = 30 * 1000;
}
