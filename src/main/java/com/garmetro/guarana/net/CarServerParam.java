/*
 * Collects the string names used for request and response parameters, plus the separators for
 * joining them, as constants with no state or methods. Callers read the fields statically, so
 * every place that builds or parses a parameter can use the same spelling. Several constants share
 * a value, and several others differ only in case or underscores: equal strings name the same key,
 * while near-matches are separate keys. Each field is a constant variable, so the Java compiler
 * copies its value into calling classes, and a changed value reaches a caller only after that
 * caller is recompiled.
 */
package com.garmetro.guarana.net;

/**
 * Has only static constants and declares no constructor, so the compiler adds a public no-argument
 * one; an instance offers nothing the static fields do not.
 */
public class CarServerParam {

    /* 公共参数 */
    public static final String PREFIX_X = "__x_";
    /**
     * 用户id key
     */
    public static final String PARAM_UID = "uid";

    /**
     * Spelled in full, while PARAM_SIGNATURE holds the shorter "sig", a different string, so the
     * two name separate keys.
     */
    public static final String PARAM_SIGN = "sign";

    /**
     * 端
     */
    public static final String PARAM_PLATFORM = "platform";

    /**
     * map_type
     */
    public static final String PARAM_MAP_TYPE_V2 = "map_type";

    /**
     * maptype
     */
    public static final String PARAM_MAP_TYPE = "maptype";

    /**
     * Four map-type keys exist with different spellings: "maptype", "map_type", this "sdkmaptype"
     * and PARAM_SDK_MAP_TYPE's "sdk_map_type". Each is its own key, so switching constants changes
     * the name used.
     */
    public static final String PARAM_SDKMAP_TYPE = "sdkmaptype";

    public static final String PARAM_INPUT = "input";

    public static final String PARAM_OUTPUT = "output";

    /**
     * Holds the same text as PARAM_APP_VERSION, so either constant names one key;
     * PARAM_APP_VERSION_V2 is the separate underscored form "app_version".
     */
    public static final String PARAM_COVER_INFO_VERSION = "appversion";

    /**
     * sp key
     */
    public static final String PARAM_SP_KEY = "sp_key";

    /**
     * This and PARAM_DATA_TYPE_EXTRA differ only by an underscore, "datatype" versus "data_type",
     * and are therefore two distinct keys.
     */
    public static final String PARAM_DATA_TYPE = "datatype";
    public static final String PARAM_DATA_TYPE_EXTRA = "data_type";

    public static final String PARAM_APP_IDENTIFIER = "app_identifier";

    public static final String PARAM_ACCKEY = "acckey";

    public static final String PARAM_MODE = "mode";

    /**
     * 参数：纬度
     */
    public static final String PARAM_LATITUDE = "lat";
    /**
     * 参数：经度
     */
    public static final String PARAM_LONGITUDE = "lng";

    public static final String PARAM_SIGNATURE = "sig";

    public static final String PARAM_CHASHIER = "unicashier";

    /**
     * 参数：手机型号
     */
    public static final String PARAM_MODEL = "model";
    /**
     * 参数：操作系统
     */
    public static final String PARAM_OS = "os";
    /**
     * 参数：操作系统版本
     */
    public static final String PARAM_OS_VERSION = "os_version";
    /**
     * 参数：apptime
     */
    public static final String PARAM_APP_TIME = "appTime";
    /**
     * 参数：设备id
     */
    public static final String PARAM_DEVICE_ID = "dviceid";
    /**
     * 账单ID
     */
    public static final String PARAM_BILL_ID = "didibillid";
    /**
     * 注册设备id
     */
    public static final String PARAM_IMEI = "imei";
    /**
     * 注册区号ID
     */
    public static final String PARAM_CITY_ID = "cityIid";
    /**
     * 车型类别
     */
    public static final String PARAM_LEVEL = "level";
    /**
     * 渠道id
     */
    public static final String PARAM_CHANNEL = "channel";
    /**
     * 语言
     */
    public static final String PARAM_LANG = "lang";
    /**
     * 网络类型
     */
    public static final String PARAM_NETWORK_TYPE = "network_type";

    public static final String PARAM_SDK_MAP_TYPE = "sdk_map_type";
    /**
     * Client类型
     */
    public static final String PARAM_CLIENT_TYPE = "client_type";

    public static final String PARAM_UNIPAY = "unipay";

    public static final String PARAM_USER_PAY_INFO = "user_pay_info";

    public static final String PARAM_PHONE = "phone";

    public static final String PARAM_PRODUCTID = "productid";

    /**
     * 当前定位纬度
     */
    public static final String PARAM_USER_LAT = "userlat";

    /**
     * 当前定位经度
     */
    public static final String PARAM_USER_LNG = "userlng";

    /**
     * 取消原因
     */
    public static final String PARAM_CANCEL_TYPE = "cancelType";

    /**
     * Holds a digits-only value rather than a parameter name, so it fills the value side of a
     * pair. Kept as a string, it needs no conversion when joined into text.
     */
    public static final String PARAM_VERSION_VALUE = "37000";
    /**
     * 版本号参数
     */
    public static final String PARAM_APP_VERSION = "appversion";
    /**
     * 版本号参数
     */
    public static final String PARAM_APP_VERSION_V2 = "app_version";

    public static final String PARAM_TIP = "tip";

    public static final String PARAM_VERSION_FLAG = "versionFlag";

    public static final String PARAM_COMPANY_ID = "company_id";
    public static final String PARAM_MEMBER_ID = "member_id";

    public static final String PARAM_KEY = "key";
    public static final String PARAM_PHONE_NUMBER = "call_phone";

    public static final String PARAM_COTYPE = "cotype";
    public static final String PARAM_FCOTYPE = "fcotype";
    public static final String PARAM_TCOTYPE = "tcotype";
    public static final String PARAM_RESOURCE_NAMES = "resource_names";

    public final static String PARAM_WEIXIN_OPENID = "openid";
    /**
     * Shares the text "oid" with PARAM_OID, while PARAM_KF_ORDER_ID uses "orderId" and
     * PARAM_CANCEL_OID uses "cancelOid"; only the first two name the same key.
     */
    public static final String PARAM_ORDER_ID = "oid";
    /**
     * Despite the similar name, its text "city_id" differs from PARAM_CITY_ID's, so the two keys
     * are not interchangeable.
     */
    public static final String PARAM_CITY_MIS_ID = "city_id";

    /**
     * Uses "page", whereas PARAM_PAGE_NUMBER uses "pagenum"; they are separate keys.
     */
    public static final String PARAM_INVOICE_PAGE_NUMBER = "page";

    public static final String PARAM_FLIER = "flier";

    public static final String PARAM_CARDS = "cards";
    public static final String PARAM_EXTRA_INFO = "extraInfo";

    public static final String PARAM_TITLE = "title";

    /**
     * PARAM_CAR_LEVEL, PARAM_CAR_LEVEL_TYPE and PARAM_REQUIRE_LEVEL all hold "require_level", so
     * they name one key; PARAM_LEVEL's "level" is a different one.
     */
    public static final String PARAM_CAR_LEVEL = "require_level";

    /**
     * The camelCase keys here pair with the underscored _V2 keys below, for example "fromAddress"
     * against "from_address". The two styles are distinct keys, and PARAM_RES repeats some of the
     * camelCase forms.
     */
    public static final String PARAM_FROM_ADDRESS = "fromAddress";

    public static final String PARAM_TO_ADDRESS = "toAddress";

    public static final String PARAM_FROM_NAME = "fromName";

    public static final String PARAM_TO_NAME = "toName";
    public static final String PARAM_KF_ORDER_ID = "orderId";

    public static final String PARAM_FROM_ADDRESS_V2 = "from_address";

    public static final String PARAM_TO_ADDRESS_V2 = "to_address";

    public static final String PARAM_FROM_NAME_V2 = "from_name";

    public static final String PARAM_TO_NAME_V2 = "to_name";

    /**
     * Same text as PARAM_LATITUDE and PARAM_LONGITUDE, so a value stored under either pair lands
     * on the same "lat" and "lng" keys.
     */
    public static final String PARAM_COVER_LAT = "lat";

    public static final String PARAM_COVER_LNG = "lng";

    public static final String PARAM_ESTIMATE_PRICE = "estimate_price";

    public static final String PARAM_CODE = "code";

    public static final String PARAM_CAR_LEVEL_TYPE = "require_level";
    public static final String PARAM_CALL_FROM = "call_from";

    public static final String PARAM_REQUIRE_LEVEL = "require_level";

    public static final String PARAM_DRIVER_ID = "driverId";

    public static final String PARAM_SCREEN_WIDTH = "width";

    public static final String PARAM_SCREEN_HEIGHT = "height";

    public static final String PARAM_STATUS = "status";

    public static final String PARAM_VERSION = "version";

    public static final String PARAM_BIND_TYPE = "bind_type";

    public static final String PARAM_COMPLAIN_ENTRY = "entry";

    public static final String PARAM_NEW_USER_TYPE = "user_type";

    /**
     * 业务ID
     */
    public static final String PARAM_BUSINESS_ID = "business_id";

    public static final String PARAM_BUSINESS_IDS = "business_ids";

    public static final String PARAM_BUSINESS_SUBMIT = "business_submit";

    public static final String PARAM_CANCEL_OID = "cancelOid";

    public static final String PARAM_TIME = "time";
    public static final String PARAM_IS_MULTICAR = "is_multicar";
    public static final String PARAM_MONEY = "money";
    public static final String PARAM_COST_CONTER_ID = "cost_center_id";
    public static final String PARAM_POLLING_TIMES = "polling_times";

    public static final String PARAM_PRE_ESTIMATE_ID = "pre_estimate_id";

    public static final String PARAM_TAG = "tag";

    public static final String PARAM_TAB_TYPE = "tab_type";

    public static final String PARAM_ORDER_TYPE = "order_type";

    public static final String PARAM_DEPARTURE_TIME = "departure_time";
    public static final String PARAM_ESTIMATE_TRACE_ID = "estimate_trace_id";

    public static final String PARAM_BUSINESS_PAY_TYPE = "business_pay_type";

    public static final String PARAM_IS_HAND = "is_hand";

    /**
     * flat, flng, tlat and tlng form two latitude/longitude pairs by name, separate from the plain
     * "lat"/"lng" keys.
     */
    public static final String PARAM_FLAT = "flat";

    public static final String PARAM_FLNG = "flng";

    public static final String PARAM_TLAT = "tlat";

    public static final String PARAM_TLNG = "tlng";

    public static final String PARAM_EXTRA = "extra";

    public static final String PARAM_ADDRESS = "address";

    public static final String PARAM_AREA = "area";

    public static final String PARAM_QTYPE = "qtype";

    public static final String PARAM_SCORE = "score";

    public static final String PARAM_TYPE = "type";

    public static final String PARAM_CONTENT = "content";

    public static final String PARAM_VCODE = "vcode";
    public static final String PARAM_SEL_LAT = "sel_lat";

    public static final String PARAM_SEL_LNG = "sel_lng";

    public static final String PARAM_INPUT_TEXT = "inputText";

    public static final String PARAM_TYPE_TEXT = "typeTxt";

    public static final String PARAM_TO = "to";

    public static final String PARAM_FROM = "from";
    /**
     * The digit is part of the key text, so "lat1"/"lng1" and "lat2"/"lng2" are four independent
     * keys.
     */
    public static final String PARAM_LAT_1 = "lat1";

    public static final String PARAM_LNG_1 = "lng1";
    public static final String PARAM_LAT_2 = "lat2";

    public static final String PARAM_LNG_2 = "lng2";
    public static final String PARAM_WAIT_TIME = "waitTime";

    /**
     * Shorter form than PARAM_NETWORK_TYPE's "network_type"; the two are separate keys.
     */
    public static final String PARAM_NET_TYPE = "nettype";
    public static final String PARAM_QUERY = "query";

    public static final String PARAM_ACTIVITY_ID = "activity_id";
    public static final String PARAM_LOCAL_TIME = "local_time";

    public static final String PARAM_DISPLAY_NAME = "displayName";

    public static final String PARAM_TOKEN = "token";

    public static final String PARAM_PAGE_NUMBER = "pagenum";

    public static final String PARAM_LOG_KEY = "log";

    public static final String PARAM_SELECT_ID = "selectid";

    public static final String PARAM_VERSION_ID = "versionid";

    public static final String PARAM_WAIT = "wait";
    public static final String PARAM_ADDR = "addr";

    public static final String PARAM_NAME = "name";

    public static final String PARAM_ADDR_TYPE = "addrType";

    public static final String PARAM_VOICETIME = "voicetime";

    /**
     * This is the only key built from PREFIX_X: joining "__x_" and "voice" gives "__x_voice". Both
     * parts are constants, so the compiler folds the sum into one literal and callers see the
     * joined string.
     */
    public static final String PARAM_VOICE = PREFIX_X + "voice";

    public static final String PARAM_ORIGIN_ID = "origin_id";

    public static final String PARAM_BUBBLE_TYPE = "bubble_type";

    public final static String PARAM_OID = "oid";

    public static final String PARAM_GUIDE_FOR = "guide_for";

    public static final String PARAM_IM_TYPE = "im_type";

    public static final String PARAM_PROTECT_STATUS = "is_protect";

    public static final String PARAM_RUNTIME = "runtime";

    public static final String PARAM_SERVER_SWITCH = "server_switch";

    public static final String PARAM_SETUP_TIME = "setupTime";

    public static final String PARAM_SHARE_TYPE = "shareType";

    public static final String PARAM_SOURCE_TYPE = "sourceType";

    public static final String PARAM_START_POINT_LAT = "start_point_lat";

    public static final String PARAM_START_POINT_LNG = "start_point_lng";

    /**
     * Together with SIGN_EQUAL and SIGN_QUESTION_MARK, these are the URL query separators. For
     * example, "?" + "uid" + "=" + "7" + "&" + "lat" + "=" + "30.5" gives "?uid=7&lat=30.5".
     */
    public static final String SIGN_AND = "&";

    public static final String SIGN_EQUAL = "=";

    public static final String SIGN_QUESTION_MARK = "?";

    /**
     * A static nested holder, read as CarServerParam.PARAM_RES.NAME. Its keys mix camelCase and
     * underscored forms, and some repeat outer values, such as "toName" in PARAM_TO_NAME and
     * "origin_id" in PARAM_ORIGIN_ID.
     */
    public static class PARAM_RES {
        public static final String PARAM_RES_TO_NAME = "toName";

        /**
         * These are underscored coordinate keys, unlike the outer "lat"/"lng" and the camelCase
         * address keys next to them.
         */
        public static final String PARAM_RES_FROM_LNG = "from_lng";

        public static final String PARAM_RES_FROM_LAT = "from_lat";

        public static final String PARAM_RES_FROM_ADDRESS = "fromAddress";

        public static final String PARAM_RES_FROM_NAME = "from_name";

        public static final String PARAM_RES_FUID = "fuid";

        public static final String PARAM_RES_TUID = "tuid";

        public static final String PARAM_RES_TO_ADDRESS = "toAddress";

        public static final String PARAM_RES_TO_LNG = "to_lng";

        public static final String PARAM_RES_TO_LAT = "to_lat";

        /**
         * All lowercase, so it differs from the outer PARAM_DRIVER_ID value "driverId"; Java
         * string equality is case-sensitive.
         */
        public static final String PARAM_RES_DRIVERID = "driverid";

        public static final String PARAM_RES_SCENE_TYPE = "scene_type";

        public static final String PARAM_RES_ORIGIN_ID = "origin_id";

        public static final String PARAM_RES_NORMAL_DISTANCE = "normalDistance";

        public static final String PARAM_RES_CREATE_ORDER_TIME = "createOrderTime";

    }
}
