/*
 * String keys used as request parameter names in calls to the payment server. The class holds only
 * these constants.
 */
package com.didi.sdk.pay.base;

public class PayServerParam {

    // base param
    public static final String PARAM_TOKEN              = "token";
    public static final String PARAM_DATA_TYPE          = "datatype";
    public static final String PARAM_MAP_TYPE           = "maptype";
    public static final String PARAM_APP_VERSION        = "appversion";
    public static final String PARAM_VERSION            = "version";
    public static final String PARAM_CANCEL             = "cancel";
    /**
     * Spelling must match the server exactly: networkType is camelCase, while most other keys are
     * lowercase with underscores.
     */
    public static final String PARAM_NET_WORK_TYPE      = "networkType";

    /**
     * Device and client identity keys. Each constant's value is the wire name, so renaming a
     * constant is harmless but changing its string changes the request.
     */
    public static final String PARAM_CHANNEL            = "channel";
    public static final String PARAM_OS                 = "os";
    public static final String PARAM_UUID               = "uuid";
    public static final String PARAM_ANDROID_ID         = "android_id";
    public static final String PARAM_SUUID              = "suuid";
    public static final String PARAM_MODEL              = "model";
    public static final String PARAM_VCODE              = "vcode";
    public static final String PARAM_IMEI               = "imei";
    public static final String PARAM_MAC                = "mac";
    public static final String PARAM_SIGNATURE          = "sig";
    public static final String PARAM_CPU                = "cpu";
    public static final String PARAM_CHANNEL_ID         = "channel_id";
    public static final String PARAM_POLLING_TIMES      = "polling_times";

    /**
     * Keys for product line, bind type and plan selection.
     */
    public static final String PARAM_PRODUCT_LINE       = "product_line";
    public static final String PARAM_BIND_TYPE          = "bind_type";
    public static final String PARAM_PLAN_ID            = "plan_id";

    /**
     * Key for the Alipay user id.
     */
    public static final String PARAM_ALIPAY_USER_ID     = "alipay_user_id";
}
