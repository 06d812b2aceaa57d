/*
 * Holds the request parameter names, so callers share one spelling for the location, app version,
 * OS type and token fields.
 */
package com.didi.remotereslibrary.utils;

/**
 * 请求参数名
 */
public class CarServerParam {

    public static final String PARAM_LOC_LAT = "lat";

    public static final String PARAM_LOC_LNG = "lng";
    /**
     * app版本号
     */
    public static final String PARAM_APP_VERSION = "appversion";

    /**
     * 操作系统类型
     */
    public static final String PARAM_OS_TYPE = "os_type";

    /**
     * token
     */
    public static final String PARAM_TOKEN = "token";

}
