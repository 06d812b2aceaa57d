/*
 * Holds the fixed key names for request parameters, plus the "?" and "=" separators used to write
 * them into a URL query string. The class has no state and no logic, only string constants and a
 * constructor whose one block is guarded by a false condition. Callers read the constants
 * directly, so each value must match exactly the key the receiving server expects, including case
 * and underscores. Several differently named constants share one value, and several near-identical
 * values differ only in case or an underscore.
 */
package com.didi.sdk.push;

import com.didi.hotpatch.Hack;

/**
 * Every field is a static final String set to a literal, so Java copies each value into any class
 * that uses it; after changing a value here, rebuild those classes too, or they keep sending the
 * old key.
 */
public class ServerParam {
    /**
     * PARAM_VOICE and PARAM_X_LOG start with this prefix but are written as full literals. For
     * example, PREFIX_X + "voice" gives "__x_voice", equal to PARAM_VOICE, yet changing the prefix
     * here leaves both of those constants unchanged.
     */
    public static final String PREFIX_X = "__x_";

    public static final String SIGN_EQUAL = "=";

    /**
     * In a URL the question mark starts the query and the equals sign joins each key to its value.
     * For example, a base path + SIGN_QUESTION_MARK + PARAM_UID + SIGN_EQUAL + "42" gives
     * "...?uid=42". No pair separator is defined here, so callers joining several pairs supply
     * their own.
     */
    public static final String SIGN_QUESTION_MARK = "?";

    /**
     * "app_type" differs from PARAM_APP_TYPE's "apptype" only by the underscore, so the two
     * constants are not interchangeable.
     */
    public static final String PARAM_APP_TYPE_PUSH = "app_type";

    public static final String PARAM_DRIVER_ID = "driverId";

    public static final String PARAM_ACTIVITY_ID = "activityid";

    public static final String PARAM_AMOUNT = "amount";

    public static final String PARAM_ANDROID_ID = "android_id";

    public static final String PARAM_APP_KEY = "appKey";

    /**
     * "apptime" differs from PARAM_DDRIVER_APP_TIME's "app_time"; use the one whose exact spelling
     * the target request needs.
     */
    public static final String PARAM_APP_TIME = "apptime";

    public static final String PARAM_APP_TYPE = "apptype";

    /**
     * PARAM_COVER_INFO_VERSION has this same value "appversion", so either name produces the same
     * key.
     */
    public static final String PARAM_APP_VERSION = "appversion";

    /**
     * Same value as PARAM_QQ_CODE; a map keyed by these strings holds only one "code" entry, so
     * putting both overwrites the first.
     */
    public static final String PARAM_CODE = "code";

    public static final String PARAM_COND = "cond";

    public static final String PARAM_CONTENT = "content";

    public static final String PARAM_COUNTRYID = "country_id";

    public static final String PARAM_COUPON_ID = "coupon_id";

    public static final String PARAM_CPU = "cpu";

    /**
     * The value is "dviceid", which is a different string from PARAM_DEVICE_ID_NEW's "deviceid",
     * so swapping one constant for the other changes the key that is sent.
     */
    public static final String PARAM_DEVICE_ID = "dviceid";

    public static final String PARAM_DID = "did";

    public static final String PARAM_DISCOUNT_FEE = "discount_fee";

    public static final String PARAM_FILTER = "filter";

    public static final String PARAM_ALIPAY_USER_ID = "alipay_user_id";

    public static final String PARAM_DEFAULT_SOURCE = "default_fsource";

    /**
     * Shares "imei" with PARAM_DDRIVER_IMEI.
     */
    public static final String PARAM_IMEI = "imei";

    public static final String PARAM_IS_HAND = "is_hand";

    public static final String PARAM_KEY = "key";

    /**
     * "lat" and "lng" are also the values of PARAM_COVER_LAT and PARAM_COVER_LNG, so those pairs
     * name the same keys.
     */
    public static final String PARAM_LATITUDE = "lat";

    public static final String PARAM_LONGITUDE = "lng";

    public static final String PARAM_MAC = "mac";

    public static final String PARAM_MD5 = "md5";

    /**
     * Shares "model" with PARAM_DDRIVER_MODEL.
     */
    public static final String PARAM_MODEL = "model";

    public static final String PARAM_MONEY = "money";

    /**
     * "nettype" is a separate key from PARAM_NET_WORK_TYPE's "networkType".
     */
    public static final String PARAM_NET_TYPE = "nettype";

    public static final String PARAM_OUT_TRADE_NO = "out_trade_no";

    public static final String PARAM_PAGE_NUMBER = "pagenum";

    public static final String PARAM_PLATFORM = "platform";
    
    public static final String PARAM_LAT_1 = "lat1";

    public static final String PARAM_LNG_1 = "lng1";

    public static final String PARAM_LAT_2 = "lat2";

    public static final String PARAM_LNG_2 = "lng2";

    public static final String PARAM_QUERY = "query";
    
    public static final String PARAM_RUNTIME = "runtime";
    
    public static final String PARAM_PAGE = "page";

    public static final String PARAM_SESSION_ID = "sessionid";

    /**
     * Three distinct signature-like keys exist: "sig" here, "susig" below and "sign" in
     * PARAM_TRIP_SHARE_SIGN; none is an alias of another.
     */
    public static final String PARAM_SIGNATURE = "sig";

    public static final String PARAM_SUSIGN = "susig";

    public static final String PARAM_START = "start";

    public static final String PARAM_STATUS = "status";

    public static final String PARAM_TAG = "tag";

    public static final String PARAM_TICKET = "ticket";

    public static final String PARAM_TIME = "time";

    public static final String PARAM_TIMESTAMP = "timestamp";

    public static final String PARAM_TOKEN = "token";

    public static final String PARAM_TOTAL_FEE = "total_fee";

    public static final String PARAM_TYPE = "type";

    public static final String PARAM_UID = "uid";

    public static final String PARAM_USER_ID = "user_id";

    public static final String PARAM_USER_TYPE = "usertype";

    public static final String PARAM_VCODE = "vcode";

    public static final String PARAM_VERSION = "version";

    public static final String PARAMS_SEARCHID = "searchid";

    /**
     * City keys come in three spellings, "cityid", "city_id" and "appcityid", and each is a
     * separate string.
     */
    public static final String PARAM_CITYID = "cityid";

    public static final String PARAM_SELECT_ID = "selectid";

    public static final String PARAM_PHONE = "phone";

    public static final String PARAM_DATA_TYPE = "datatype";

    public static final String PARAM_NAME = "name";

    /**
     * PARAM_ORDER_ID and PARAM_OID both hold "oid". This key is distinct from PARAM_ORDERID
     * ("orderid") and PARAM_ORDERID2 ("orderId").
     */
    public static final String PARAM_ORDER_ID = "oid";

    public static final String PARAM_OID = "oid";

    public static final String PARAM_TAXI_TICKET_ID = "dcq_id";

    /**
     * The "__x_" start matches PREFIX_X, but it is a literal, not built from that constant.
     */
    public static final String PARAM_VOICE = "__x_voice";

    public static final String PARAM_CID = "cid";

    public static final String PARAM_ROLE = "role";

    public static final String PARAM_CELL = "cell";

    public static final String PARAM_BIND_TYPE = "bind_type";

    public static final String PARAM_DEVICE_NO = "device_no";

    public static final String PARAM_SHARE_TYPE = "sharetype";

    public static final String PARAM_PHONE_NUMBER = "phone_num";

    public static final String PARAM_WAIT = "wait";

    public static final String PARAM_NOTICE = "notice";

    public static final String PARAM_REQUIRE_LEVEL = "require_level";

    public static final String PARAM_BRAND = "brand";
    /**
     * "ostype" is all lower case, while PARAM_DDRIVER_OSTYPE is "osType"; string comparison is
     * case-sensitive, so they are different keys.
     */
    public static final String PARAM_OS_TYPE = "ostype";
    /**
     * "product_line" differs from PARAM_PRODUCTLINE's "productline" only by the underscore.
     */
    public static final String PARAM_PRODUCT_LINE = "product_line";

    public static final String PARAM_RETURN_URL = "return_url";
    public static final String PARAM_PRODUCT_TYPE = "product_type";
    public static final String PARAM_TRIP_SHARE_SIGN = "sign";
    public static final String PARAM_SOURCE_TYPE = "sourcetype";
    
    public static final String PARAM_TIP = "tip";

    public static final String PARAM_IS_BREACH_ORDER = "is_breach_order";
    public static final String PARAM_CITY_ID = "city_id";

    public static final String PARAM_LOCALE = "lang";
    public static final String PARAM_CHANNEL = "channel";

    public static final String PARAM_OPEN_STATUS = "open_status";

    public static final String PARAM_VIRTUAL_MOBILE_STATUS = "virtual_mobile_status";

    public static final String PARAM_MAP_TYPE = "maptype";

    public static final String PARAM_PLAN_ID = "plan_id";
    
    public static final String PARAM_USE_CAR_TYPE = "use_car_type";

    public static final String PARAM_POLLING_TIMES = "polling_times";

    public static final String PARAM_FLNG = "flng";

    public static final String PARAM_FLAT = "flat";

    public static final String PARAM_TLNG = "tlng";

    public static final String PARAM_TLAT = "tlat";

    public static final String PARAM_PRODUCTID = "product_id";

    public static final String PARAM_ORIGINID = "origin_id";

    public static final String PARAM_FROM_LNG = "from_lng";

    public static final String PARAM_FROM_LAT = "from_lat";

    public static final String PARAM_ENABLE_HONGBAO = "enable_hongbao";
    public static final String PARAM_REQUEST_NUMBER = "reqno";

    public static final String PARAM_SEL_LNG = "sel_lng";

    public static final String PARAM_SEL_LAT = "sel_lat";

    public static final String PARAM_FROM_NAME = "from_name";

    public static final String PARAM_FROM = "from";

    public static final String PARAM_TO = "to";

    public static final String PARAM_FROM_ADDRESS = "from_address";

    public static final String PARAM_TO_NAME = "to_name";

    public static final String PARAM_TO_ADDRESS = "to_address";

    public static final String PARAM_USER_LNG = "userlng";

    public static final String PARAM_USER_LAT = "userlat";

    public static final String PARAM_TRIPTYPE = "trip_type";

    public static final String PARAM_CONTACTS_NAME = "namestr";

    public static final String PARAM_CONTACTS_PHONE = "phonestr";

    public static final String PARAM_COMPLAINT_TYPE = "pcomplainttype";

    public static final String PARAM_COMPLAINT_CONTENT = "pcomplaint";

    public static final String PARAM_PHONE_TAR = "phonetarget";

    public static final String PARAM_PHONE_SRC = "phonesrc";

    /**
     * PARAM_PAY_CHANNEL_ID also holds "channel_id", so both names write the same key.
     */
    public static final String PARAM_CHANNEL_ID = "channel_id";

    public static final String PARAM_DISPLAY_NAME = "displayname";

    public static final String PARAM_GRADE = "grade";

    public static final String PARAM_EVALUA_COMMENT_TAGID = "tagid";

    public static final String PARAM_EVALUA_COMMENT_ISANONYM = "isanonym";

    public static final String PARAM_HISTORY_RECORD_ORDER = "sort_special";

    /**
     * "orderId" and PARAM_ORDERID's "orderid" differ only in case.
     */
    public static final String PARAM_ORDERID2 = "orderId";

    public static final String PARAM_FEEDBACK = "feedback";

    /**
     * PARAM_APPLIST and PARAM_APP_LIST both hold "app_list" and are interchangeable.
     */
    public static final String PARAM_APPLIST = "app_list";

    public static final String PARAM_APP_LIST = "app_list";

    public static final String PARAM_MAP_ZOOM = "smooth_zoom";

    public static final String PARAM_NET_WORK_TYPE = "networkType";

    public static final String PARAM_PAY_CHANNEL_ID = "channel_id";

    public static final String PARAM_PAY_COST = "cost";

    public static final String PARAM_PAY_ENTERPRISE_STATUS = "enterprise_status";

    public static final String PARAM_ADDRESS = "address";

    /**
     * Same value as PARAM_APP_VERSION.
     */
    public static final String PARAM_COVER_INFO_VERSION = "appversion";

    public static final String PARAM_COVER_LAT = "lat";

    public static final String PARAM_COVER_LNG = "lng";

    public static final String PARAM_ORDER_TYPE = "ordertype";

    public static final String PARAM_SCORE_1 = "score1";

    public static final String PARAM_ORDER_SOURCE = "order_source";

    public static final String PARAM_RADIUS = "radius";

    public static final String PARAM_SCREEN_PIXELS = "pixels";

    public static final String PARAM_DDRIVER_SWITCH = "daijia_switch";

    public static final String PARAM_DDRIVER_PID = "daijia_pid";

    public static final String PARAM_DDRIVER_TOKEN = "daijia_token";

    public static final String PARAM_OS = "os";

    public static final String PARAM_DDRIVER_OSVERSION = "osVersion";

    public static final String PARAM_DDRIVER_OSTYPE = "osType";

    public static final String PARAM_DDRIVER_MODEL = "model";

    public static final String PARAM_DDRIVER_IMSI = "imsi";

    public static final String PARAM_DDRIVER_IMEI = "imei";

    /**
     * Underscored form; PARAM_APP_TIME is the form without the underscore.
     */
    public static final String PARAM_DDRIVER_APP_TIME = "app_time";

    public static final String PARAM_COTYPE = "cotype";

    public static final String PARAM_TCOTYPE = "tcotype";

    public static final String PARAM_FCOTYPE = "fcotype";

    public static final String PARAM_TOPONLY = "toponly";

    public static final String PARAM_PRO_TYPE = "protype";

    public static final String PARAM_APPCITYID = "appcityid";

    public static final String PARAM_PRODUCTLINE = "productline";

    public static final String PARAM_FLIER = "flier";

    public static final String PARAM_FIRST = "first";

    public static final String PARAM_ADDR_TYPE = "addrtype";

    /**
     * The "deviceid" spelling, as opposed to PARAM_DEVICE_ID's "dviceid".
     */
    public static final String PARAM_DEVICE_ID_NEW = "deviceid";

    public static final String PARAM_ADDR = "addr";

    public static final String PARAM_START_ID = "startid";

    public static final String PARAM_DEST = "dest";

    public static final String PARAM_UTCOFFSET = "utc_offset";

    public static final String PARAM_OUTPUT = "output";

    public static final String PARAM_ISNEW_EXTRA = "isnew_extra";

    public static final String PARAM_VOICETIME = "voicetime";

    public static final String PARAM_CANCEL = "cancel";

    public static final String PARAM_CITY = "city";

    public static final String PARAM_GSFLOW = "gsflow";

    public static final String PARAM_CANCEL_TYPE = "cancel_type";

    public static final String PARAM_CANCEL_OID = "cancel_oid";
    public static final String PARAM_UUID = "uuid";

    public static final String PARAMS_SERIAL = "serial";

    public static final String PARAM_SUUID = "suuid";

    public static final String PARAM_EXTRA_WAITTIME = "extra_waittime";

    public static final String PARAM_CONFIG_VERSION = "configversion";

    public static final String PARAM_ORDER_INFOS = "orderinfos";

    public static final String PARAM_SMOOTH_OPEN = "car_smooth";

    public static final String PARAM_SMOOTH_CAR_TYPE = "car_smooth_car_type";

    public static final String PARAM_AREA = "area";

    /**
     * The twelve keys from here to PARAM_412_CHOOSE_T_SRCTAG follow one grid: the default or
     * choose prefix, then f or t, then uid, searchid or srctag. For example, choose + t + srctag
     * gives "choose_t_srctag".
     */
    public static final String PARAM_412_DEFAULT_F_UID = "default_f_uid";

    public static final String PARAM_412_DEFAULT_F_SEARCHID = "default_f_searchid";

    public static final String PARAM_412_DEFAULT_F_SRCTAG = "default_f_srctag";

    public static final String PARAM_412_DEFAULT_T_UID = "default_t_uid";

    public static final String PARAM_412_DEFAULT_T_SEARCHID = "default_t_searchid";

    public static final String PARAM_412_DEFAULT_T_SRCTAG = "default_t_srctag";

    public static final String PARAM_412_CHOOSE_F_UID = "choose_f_uid";

    public static final String PARAM_412_CHOOSE_F_SEARCHID = "choose_f_searchid";

    public static final String PARAM_412_CHOOSE_F_SRCTAG = "choose_f_srctag";

    public static final String PARAM_412_CHOOSE_T_UID = "choose_t_uid";

    public static final String PARAM_412_CHOOSE_T_SEARCHID = "choose_t_searchid";

    public static final String PARAM_412_CHOOSE_T_SRCTAG = "choose_t_srctag";

    public static final String PARAM_412_CF_EXISTED = "if_cf";

    public static final String PARAM_412_MAPDRAGED = "if_move";

    public static final String PARAM_T_SOURCE = "tsource";

    public static final String PARAM_F_SOURCE = "fsource";

    /**
     * Like PARAM_VOICE, this literal begins with the PREFIX_X text.
     */
    public static final String PARAM_X_LOG = "__x_log";

    public static final String PARAM_CAR_POOL = "car_pool";

    /**
     * All lower case, unlike PARAM_ORDERID2.
     */
    public static final String PARAM_ORDERID = "orderid";
    
    public static final String PARAM_ORDER_STAT = "order_stat";

    public static final String PARAM_CAR_ESTIMATE_NEW_VERSION = "all_h5";

    /**
     * "extraInfo" and PARAM_EXTRA_INFO's "extra_info" are separate keys.
     */
    public static final String PARAM_CAR_EXTRA_INFO = "extraInfo";

    public static final String PARAM_EXTRA_INFO = "extra_info";

    public static final String PARAN_BRAND_ID = "brand_id";

    public static final String PARAM_ADDITIONAL = "additional_info";

    public static final String PARAM_OPENID = "openid";
    public static final String PARAM_ATTACH = "attach";

    public static final String PARAM_ACCURACY = "accuracy";

    public static final String PARAM_DLAT = "dlat";

    public static final String PARAM_DLNG = "dlng";

    public static final String PARAM_INPUT = "input";

    public static final String PARAM_INPUT_TEXT = "inputtext";

    /**
     * Same value as PARAM_CODE.
     */
    public static final String PARAM_QQ_CODE = "code";

    public static final String PARAM_QTYPE = "qtype";

    public static final String PARAM_SETUP_TIME = "setuptime";

    public static final String PARAM_SOURCE = "source";

    public static final String PARAM_TITLE = "title";

    /**
     * The constructor is public, so instances can be created, but every member is static, and
     * creating an instance only checks the guarded block below.
     */
    public ServerParam() {
        // Hot-patch hook; never runs
        if (Boolean.FALSE) {
            // Boolean.FALSE unboxes to false on each construction, so this try block is skipped.
            // If it did run, the empty catch would swallow any Throwable, including a failure to
            // load Hack, so construction would still complete.
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {
            }
        }
    }
}
