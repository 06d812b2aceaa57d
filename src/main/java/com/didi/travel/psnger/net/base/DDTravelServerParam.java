/*
 * Gathers, as public string constants, the key names used in requests to the travel server, plus
 * one numeric string. Some meanings exist under two spellings, such as maptype and map_type,
 * appversion and app_version, datatype and data_type. Each spelling is a separate key, so changing
 * one leaves the other untouched.
 */
package com.didi.travel.psnger.net.base;

import com.didi.hotpatch.Hack;

/**
 * request中需要的参数信息
 *
 */
public class DDTravelServerParam {

    public final static String PARAM_SUUID = "suuid";                        // 唯一标识

    public final static String PARAM_DEVICE_ID     = "dviceid";              // 设备唯一标识

    public final static String PARAM_UUID          = "uuid";                 // 设备唯一标识

    public final static String PARAM_ORIGIN_ID     = "origin_id";            // 渠道号
    public final static String PARAM_CHANNEL       = "channel";              // 渠道

    /**
     * lng and lat are keys separate from userlng and userlat below, which the existing comments
     * tie to the user's located position.
     */
    public final static String PARAM_LONGITUDE     = "lng";

    public final static String PARAM_LATITUDE      = "lat";

    public final static String PARAM_LOCALE        = "lang";                 // 语言

    public final static String PARAM_SCREEN_PIXELS = "pixels";               // 设备分辨率

    public final static String PARAM_DATA_TYPE     = "datatype";             // 返回数据格式

    /**
     * This is a separate key from datatype above, even though both name a data format.
     */
    public final static String PARAM_DATA_TYPE_EXTRA = "data_type";          // 转化数据格式

    public final static String PARAM_MAP_TYPE_V2   = "map_type";           // 地图类型

    public final static String PARAM_MAP_TYPE      = "maptype";                    // 地图类型

    public final static String PARAM_NET_WORK_TYPE = "networkType";          // 网络类型

    public final static String PARAM_VCODE         = "vcode";

    public final static String PARAM_OS            = "os";                   // 客户端OS

    public final static String PARAM_APP_VERSION_V2    = "app_version";    // 版本号
    public final static String PARAM_APP_VERSION       = "appversion";                   // 版本号

    // 手机型号
    public final static String PARAM_MODEL         = "model";

    public final static String PARAM_VERSION_ID    = "versionid";//包版本

    /**
     * Unlike the neighbouring constants, this is a numeric string rather than a key name.
     */
    public final static String PARAM_VERSION_VALUE = "37000";

    public final static String PARAM_ANDROID_ID    = "android_id";

    public final static String PARAM_IMEI          = "imei";


    /**
     * 用户定位的经度
     */
    public final static String PARAM_USER_LNG      = "userlng";
    /**
     * 用户定位的纬度
     */
    public final static String PARAM_USER_LAT      = "userlat";


    public final static String PARAM_OID      = "oid";

    /**
     * sig and sign are two distinct keys, and _t is a third.
     */
    public final static String PARAM_SIGNATURE     = "sig";

    public final static String PARAM_ENCODE_SIGN = "sign";

    public final static String PARAM_ENCODE_TIME = "_t";

    public static final String PARAM_TYPE          = "type";

    public static final String PARAM_ISNEW         = "isnew";

    public static final String PARAM_CANCEL        = "cancel";

    public static final String PARAM_TOKEN         = "token";

    public static final String PARAM_CITY_ID       = "city_id";

    public static final String PARAM_CLIENT_TYPE   = "client_type";

    /**
     * Matches the literal "business_id" that BaseParams.getParams writes directly, so changing
     * this constant does not change that key.
     */
    public static final String PARAM_BUSINESS_ID   = "business_id";

    /**
     * The class holds only static constants, so an instance carries no state.
     */
    public DDTravelServerParam() {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

}
