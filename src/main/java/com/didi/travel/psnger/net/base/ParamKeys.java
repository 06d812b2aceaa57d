/*
 * Holds string constants naming the keys of request parameters, plus a few URL separators and a
 * nested group PARAM_RES, so callers build and read key-value maps and query strings from one
 * place instead of repeating literals. Every field is a public static final String set from a
 * literal. The compiler therefore copies each value into the code that uses it, and a changed
 * value only takes effect where callers are recompiled. Several constants share one value, so
 * writing both into one map keeps a single entry, the later write replacing the earlier.
 */
package com.didi.travel.psnger.net.base;

import com.didi.hotpatch.Hack;

public class ParamKeys {
    /**
     * Prefix "__x_"; PARAM_X_LOG and PARAM_VOICE spell it out in their own literals rather than
     * concatenating it, so changing this value does not change them.
     */
    public static final String PREFIX_X = "__x_";

    //版本配置需要的key
    public static final String PARAM_APP_VERSION = "appversion";

    /**
     * PARAM_APP_VERSION_1 and PARAM_APP_VERSION_V2 both hold "app_version", while
     * PARAM_APP_VERSION is "appversion" with no underscore; map lookups compare strings exactly,
     * so the two spellings are distinct keys.
     */
    public static final String PARAM_APP_VERSION_1 = "app_version";
    public static final String PARAM_APP_VERSION_V2 = "app_version";

    /**
     * Unlike its neighbours this is a parameter value, not a key name; as a compile-time constant
     * it is copied into each caller when that caller compiles.
     */
    public static final String PARAM_VERSION_VALUE = "37000";

    public static final String PARAM_VERSION = "version";

    public static final String PARAM_VERSION_FLAG = "versionFlag";

    public static final String PARAM_ADDR = "addr";

    public static final String PARAM_ADDRESS = "address";

    public static final String PARAM_ADDR_TYPE = "addrType";

    public static final String PARAM_AIRPORT_ID = "airport_id";

    public static final String PARAM_APP_TYPE = "apptype";

    public static final String PARAM_USE_CAR_TYPE = "use_car_type";

    public static final String PARAM_APP_TIME = "appTime";

    public static final String PARAM_BIZ_PAY_TYPE = "biz_pay_type";
    
    public static final String PARAM_BOOKINGTIME = "bookingTime";

    public static final String PARAM_CAR_SEARCH_TYPE = "search_type";

    public static final String PARAM_CAR_ESTIMATE_NEW_VERSION = "all_h5";

    public static final String PARAM_FROM_AREA = "from_area";

    public static final String PARAM_FROM_NAME = "fromName";
    /**
     * The plain and _V2 forms differ only in style, camelCase "fromName" against snake_case
     * "from_name". The same pairing repeats for the to-name and address keys below, so the form
     * used must match the one the other side reads.
     */
    public static final String PARAM_FROM_NAME_V2 = "from_name";

    public static final String PARAM_TO_NAME = "toName";
    public static final String PARAM_TO_NAME_V2 = "to_name";

    public static final String PARAM_TO_AREA = "to_area";

    public static final String PARAM_FROM_ADDRESS = "fromAddress";
    public static final String PARAM_FROM_ADDRESS_V2 = "from_address";

    public static final String PARAM_TO_ADDRESS = "toAddress";
    public static final String PARAM_TO_ADDRESS_V2 = "to_address";

    public static final String PARAM_FROM_LAT = "from_lat";

    public static final String PARAM_FROM_LNG = "from_lng";

    public static final String PARAM_TO_LAT = "to_lat";

    public static final String PARAM_TO_LNG = "to_lng";

    public static final String PARAM_BUSINESS_TYPE = "businesstype";

    public static final String PARAM_CHANNEL_ID = "channel_id";

    public static final String PARAM_CHANNEL = "channel";

    public static final String PARAM_CITY = "city";
    /**
     * The literal is "cityIid" exactly as written, while "city_id" is held by PARAM_CITY_MIS_ID;
     * keys match only character for character, so neither can stand in for the other.
     */
    public static final String PARAM_CITY_ID = "cityIid";
    public static final String PARAM_CITY_MIS_ID = "city_id";

    public static final String PARAM_CITY_NAME = "cityname";

    public static final String PARAM_DISTRICT = "district";

    public static final String PARAM_MAP_TYPE = "maptype";
    public static final String PARAM_MAP_TYPE_V2 = "map_type";

    public static final String PARAM_DID = "did";

    public static final String PARAM_IMEI = "imei";

    public static final String PARAM_OID = "oid";

    public static final String PARAM_ORDER_ID_ENCRYPT = "order_id_encrypt";

    public static final String PARAM_ORDERID = "orderid";

    /**
     * PARAM_OID and PARAM_ORDER_ID both hold "oid", whereas PARAM_ORDERID is "orderid" and
     * PARAM_ORDER_ID_LIMIT is "order_id": three distinct keys despite the similar constant names.
     */
    public static final String PARAM_ORDER_ID = "oid";
    public static final String PARAM_ORDER_ID_LIMIT = "order_id";

    public static final String PARAM_COTYPE = "cotype";

    public static final String PARAM_FCOTYPE = "fcotype";

    public static final String PARAM_TCOTYPE = "tcotype";

    /**
     * The value is "dviceid" exactly; renaming the constant is harmless, but altering the literal
     * changes the key that is sent.
     */
    public static final String PARAM_DEVICE_ID = "dviceid";

    public static final String PARAM_EXTRA_INFO = "extraInfo";

    /**
     * PARAM_LATITUDE and PARAM_LONGITUDE ("lat"/"lng") have the same values as PARAM_COVER_LAT and
     * PARAM_COVER_LNG further down, so maps filled through either pair write the same entries.
     */
    public static final String PARAM_LATITUDE = "lat";

    public static final String PARAM_LONGITUDE = "lng";

    public static final String PARAM_LOC_ACCURACY = "loc_accuracy";

    public static final String PARAM_LOC_PROVIDER = "loc_provider";

    public static final String PARAM_VCODE = "vcode";

    public static final String PARAM_LAT_1 = "lat1";

    public static final String PARAM_LNG_1 = "lng1";

    public static final String PARAM_LAT_2 = "lat2";

    public static final String PARAM_LNG_2 = "lng2";

    public static final String PARAM_LOG_KEY = "log";

    public static final String PARAM_QUERY = "query";

    public static final String PARAM_MODE = "mode";

    public static final String PARAM_NAME = "name";

    public static final String PARAM_DISPLAY_NAME = "displayName";

    public static final String PARAM_PHONE = "phone";

    public static final String PARAM_WEIXIN_OPENID = "openid";

    public static final String PARAM_NET_TYPE = "nettype";

    public static final String PARAM_OS_TYPE = "ostype";

    public static final String PARAM_OS = "os";
    public static final String PARAM_PLATFORM = "platform";
    public static final String PARAM_QTYPE = "qtype";

    public static final String PARAM_REQUEST_NUMBER = "reqno";

    public static final String PARAM_SCREEN_HEIGHT = "height";

    public static final String PARAM_SCREEN_WIDTH = "width";

    public static final String PARAM_SDKMAP_TYPE = "sdkmaptype";

    public static final String PARAM_TLAT = "tlat";

    public static final String PARAM_TLNG = "tlng";

    public static final String PARAM_STATUS = "status";

    /**
     * Equals PREFIX_X followed by "log", written out as one literal.
     */
    public static final String PARAM_X_LOG = "__x_log";

    public static final String PARAM_FLIER = "flier";

    /**
     * PARAM_NEW_USER_TYPE ("user_type") and PARAM_USER_TYPE ("userType") are separate keys that
     * differ only in underscore and case.
     */
    public static final String PARAM_NEW_USER_TYPE = "user_type";

    public static final String PARAM_USER_TYPE = "userType";

    //活动
    public static final String PARAM_ACTIVITY_ID = "activity_id";

    public static final String PARAM_EVENT_ID = "event_id";

    public static final String PARAM_VERSION_ID = "versionid";
    
    public static final String PARAM_DIVERSION_SOURCE_PRODUCT = "source_product";

    public static final String PARAM_DIVERSION_SOURCE_SCENE = "source_scene";

    public static final String PARAM_DIVERSION_GUIDE_SCENE = "guide_scene";
    
    public static final String PARAM_STARTING_POI_ID = "starting_poi_id";

    public static final String PARAM_PASSTHROUGH_DATA = "passthrough_data";
    
    public static final String PARAM_ONE_CONF = "one_conf";
    
    public static final String PARAM_PRODUCT_LINE = "product_line";

    public static final String PARAM_BUSINESS_ID = "business_id";
    
    public static final String PARAM_ORIGIN_ID = "origin_id";
    
    public static final String PARAM_SCENE_TYPE = "scene_type";
    
    public static final String PARAM_RESOURCE_NAMES = "resource_names";

    public static final String PARAM_CUSTOM_FEATURE = "custom_feature";

    public static final String PARAM_DEPARTURE_TIME = "departure_time";

    public static final String PARAM_IS_MULTICAR = "is_multicar";

    public static final String PARAM_PASSENGER_PHONE = "passenger_phone";

    public static final String PARAM_PASSENGER_COUNT = "passenger_count";
    
    public static final String PARAM_SOURCE = "source";

    public static final String PARAM_PAGE = "page";
    
    public static final String PARAM_RETURN_URL = "return_url";
    
    /**
     * Short key "sig"; distinct from PARAM_SIGN ("sign"), declared further down.
     */
    public static final String PARAM_SIGNATURE = "sig";
    
    /**
     * Each caller phone, type and name key has a V2 form that only inserts an underscore, for
     * example "callcar_phone" becomes "call_car_phone"; both forms are live constants, so a map
     * can hold either or both.
     */
    public static final String PARAM_CALLER_PHONE = "callcar_phone";
    public static final String PARAM_CALLER_PHONE_V2 = "call_car_phone";

    public static final String PARAM_CALLER_TYPE = "callcar_type";
    public static final String PARAM_CALLER_TYPE_V2 = "call_car_type";

    public static final String PARAM_CALLER_NAME = "callcar_name";
    public static final String PARAM_CALLER_NAME_V2 = "call_car_name";
    
    public static final String PARAM_IS_HAND = "is_hand";
    
    public static final String PARAM_USER_LNG = "userlng";
    
    public static final String PARAM_USER_LAT = "userlat";

    public static final String PARAM_SEL_LAT = "sel_lat";

    public static final String PARAM_SEL_LNG = "sel_lng";
    
    public static final String PARAM_CARPOOL_SHOW = "carpool_show";
    
    public static final String PARAM_USER_PAY_INFO = "user_pay_info";

    public static final String PARAM_REQUIRE_CAR_LEVEL = "require_car_level";
    
    public static final String PARAM_ESTIMATE_TRACE_ID = "estimate_trace_id";
    
    public static final String PARAM_PRODUCT_IDS = "product_ids";

    public static final String PARAM_ESTIMATE_TRANSPARENT_DATA = "transparent_data";
    
    public static final String PARAM_TRAFFIC_DEP_TIME = "traffic_dep_time";
    
    public static final String PARAM_TRAFFIC_NUMBER = "traffic_number";
    
    public static final String PARAM_PRODUCT_ID = "product_id";

    public static final String PARAM_SERVER_SWITCH = "server_switch";

    public static final String PARAM_DISPATH_FARTHER_DRIVER = "dispatch_farther_driver";

    public static final String PARAM_RUNTIME = "runtime";

    //coupon_related
    public static final String PARAM_ESTIMATE_ID = "estimate_id";

    public static final String PARAM_COUPON_ID = "coupon_id";

    public static final String PARAM_OTYPE = "otype";

    public static final String PARAM_PAY_COST = "cost";

    public static final String PARAM_ESTIMATE_PRICE = "estimate_price";

    public static final String PARAM_DISCOUNT_FEE = "discount_fee";

    public static final String PARAM_TOTAL_FEE = "total_fee";

    public static final String PARAM_OUT_TRADE_NO = "out_trade_no";

    public static final String PARAM_DRIVER_ID = "driverId";

    public static final String PARAM_TAG = "tag";
    
    public static final String PARAM_TIMESTAMP = "timestamp";
    
    public static final String PARAM_STATION_ID = "station_id";
    
    public static final String PARAM_WXPAY_VERSION = "wxpay_version";
    
    public static final String PARAM_DEPART_DELAY_TIME = "depart_delay_time";
    
    public static final String PARAM_COMBO_TYPE = "combo_type";

    public static final String PARAM_COMBO_ID = "combo_id";
    
    public static final String PARAM_DYNAMIC = "dynamic";

    public static final String PARAM_CUR_PRODUCT_ID = "cur_product_id";

    public static final String PARAM_LEVEL = "level";
    
    public static final String PARAM_START_UID = "start_uid";
    /**
     * The V2 start keys are renamed, not respelled: start_uid becomes from_poi_id and start_type
     * becomes from_poi_type, matching the to_poi_id and to_poi_type values of PARAM_TO_POI_UID and
     * PARAM_TO_POI_TYPE.
     */
    public static final String PARAM_START_UID_V2 = "from_poi_id";

    public static final String PARAM_START_TYPE = "start_type";
    public static final String PARAM_START_TYPE_V2 = "from_poi_type";

    public static final String PARAM_START_ID = "startid";
    
    public static final String PARAM_DEST_UID = "dest_uid";

    public static final String PARAM_DEST_POI_ID = "dest_poi_id";

    public static final String PARAM_DEST = "dest";

    public static final String PARAM_TO_POI_UID = "to_poi_id";

    public static final String PARAM_TO_POI_TYPE = "to_poi_type";
    
    public static final String PARAM_OUTPUT = "output";
    
    public static final String PARAM_VOICETIME = "voicetime";
    
    /**
     * Begins with PREFIX_X, like PARAM_X_LOG.
     */
    public static final String PARAM_VOICE = "__x_voice";
    
    public static final String PARAM_PROTECT_STATUS = "is_protect";
    
    public static final String PARAM_BILL_ID = "didibillid";

    public static final String PARAM_SPECIAL_POISCENE_TYPE = "specialPoiSceneType";
    public static final String PARAM_POLLING_TIMES = "polling_times";
    public static final String PARAM_SPECIAL_POIID = "specialPoiid";
    public static final String PARAM_SPECIAL_POINAME = "specialPoiName";
    public static final String PARAM_SPECIAL_HISTORY = "specialHistory";
    public static final String PARAM_PAGE_NUMBER = "pagenum";
    public static final String PARAM_CONFIG_VERSION = "configVersion";
    public static final String PARAM_SIGN_AGIN = "sign_agin";
    /**
     * PARAM_COVER_LNG, PARAM_COVER_LAT and PARAM_COVER_INFO_VERSION repeat the values of
     * PARAM_LONGITUDE, PARAM_LATITUDE and PARAM_APP_VERSION, so at run time these aliases and the
     * originals behave as the same keys.
     */
    public static final String PARAM_COVER_LNG = "lng";
    public static final String PARAM_COVER_LAT = "lat";
    public static final String PARAM_COVER_INFO_VERSION = "appversion";
    public static final String PARAM_START = "start";
    public static final String PARAM_FROM = "from";
    public static final String PARAM_TO = "to";
    public static final String PARAM_MONEY = "money";
    public static final String PARAM_SP_KEY = "sp_key";
    public static final String PARAM_TOKEN = "token";
    public static final String PARAM_SELECT_ID = "selectid";
    
    public static final String PARAM_ORDER_TYPE = "order_type";

    public static final String PARAM_SHARE_TYPE = "shareType";
    public static final String PARAM_CANCEL_OID = "cancelOid";


    /**
     * Separators for hand-built query strings: "?" + "city_id" + "=" + "1" + "&" + "oid" + "=" +
     * "7" gives "?city_id=1&oid=7". Joining with these does no escaping, so any encoding has to
     * happen before the pieces are joined.
     */
    public static final String SIGN_EQUAL = "=";
    public static final String SIGN_AND = "&";
    public static final String SIGN_QUESTION_MARK = "?";
    public static final String PARAM_TYPE_TEXT = "typeTxt";
    public static final String PARAM_CID = "cid";
    public static final String PARAM_ALIPAY_USER_ID = "alipay_user_id";
    public static final String PARAM_MODEL = "model";
    public static final String PARAM_LANG = "lang";
    
    public static final String PARAM_IS_BIZPAY = "is_bizpay";
    
    public static final String PARAM_INPUT = "input" ;
    public static final String PARAM_FEEDBACK = "feedback" ;
    public static final String PARAM_CONTENT = "content";
    public static final String PARAM_SCORE = "score";
    
    /**
     * These keys hold "test_version", "cancelWait" and "test_detail_version"; the constant names
     * do not appear in the values, so search by value when tracing their use.
     */
    public static final String PARAM_DAOLIU_VERSION = "test_version";
    public static final String PARAM_DAOLIU_CANCEL_WAIT = "cancelWait";
    public static final String PARAM_DAOLIU_DETAIL_VERSION = "test_detail_version";
    
    public static final String PARAM_TITLE = "title";
    
    public static final String PARAM_CODE = "code";
    
    /**
     * Same value "page" as PARAM_PAGE, so both write one map entry.
     */
    public static final String PARAM_INVOICE_PAGE_NUMBER = "page";
    
    public static final String PARAM_INPUT_TEXT = "inputText";
    
    /**
     * Camel-case "orderId" is a fourth order-id spelling beside "oid", "orderid" and "order_id";
     * lookups are case-sensitive, so "orderId" and "orderid" are different keys.
     */
    public static final String PARAM_KF_ORDER_ID = "orderId";

    public static final String PARAM_QUESTION_ID = "question_id";

    public static final String PARAM_QUESTION_ANSWER = "answer";

    public static final String PARAM_IS_POOL_STATION = "is_station";
    
    public static final String PARAM_POOL_STATION = "carpool_station_type";
    
    public static final String PARAM_CONTACTS_NAME = "namestr";

    public static final String PARAM_CONTACTS_PHONE = "phonestr";

    public static final String PARAM_ENABLE_HONGBAO = "enable_hongbao";

    public static final String PARAM_CARPOOL_REQUIRE_TRACE_ID = "carpool_require_trace_id";

    public static final String PARAM_COMPLAIN_ENTRY = "entry";
    


    //设置
    public static final String PARAM_NOTICE = "notice";
    
    public static final String PARAM_FEATURE = "feature";
    
    public static final String PARAM_SIGN = "sign";
    
    public static final String PARAM_KEY = "key";
    
    public static final String PARAM_MD5 = "md5";

    public static final String PARAM_CAR_LEVEL = "car_level";
    
    /**
     * PARAM_REQUIRE_LEVEL and PARAM_CAR_LEVEL_TYPE below both hold "require_level", while
     * PARAM_REQUIRE_CAR_LEVEL is "require_car_level" and PARAM_CAR_LEVEL is "car_level".
     */
    public static final String PARAM_REQUIRE_LEVEL = "require_level";

    //乘客画像
    public static final String PARAM_XACTIVITY_ID = "x_activity_id";
    /**
     * Same value as PARAM_ACTIVITY_ID: the V2 form drops the "x_" of PARAM_XACTIVITY_ID and shares
     * its entry with that key in any common map.
     */
    public static final String PARAM_XACTIVITY_ID_V2 = "activity_id";

    public static final String PARAM_XACTIVITY_TYPE = "x_activity_type";

    public static final String PARAM_CAR_LEVEL_TYPE = "require_level";
    public static final String PARAM_SELECTED_GUIDE = "guide_from_airport";
    public static final String PARAM_DEPART_SELECTED_CIP = "is_cip";


    public static final String PARAM_CAR_POOL = "car_pool";
    public static final String PARAM_CAR_WILL_WAIT = "willing_wait";
    /**
     * PARAM_CAR_LIKE_WAIT and the later PARAM_LIKE_WAIT both hold "like_wait"; PARAM_CAR_WILL_WAIT
     * is the separate key "willing_wait".
     */
    public static final String PARAM_CAR_LIKE_WAIT = "like_wait";
    public static final String PARAM_SAME_WAY = "is_region";

    public static final String PARAM_CANCEL_TYPE = "cancelType";

    public static final String PARAM_GUIDANCE_ID = "guidance_id";
    public static final String PARAM_LOGIN_FLAG = "login_flag";

	//拼车绑卡
	public static final String PARAM_ORDER_SOURCE_CAR = "order_source_car";
	public static final String PARAM_BIND_TYPE = "bind_type";

    public static final String PARAM_CLIENT_TIME = "client_time";
    public static final String PARAM_CLIENT_TYPE = "client_type";
    public static final String PARAM_TIME = "time";

    public static final String PARAM_CARDS = "cards";
    public static final String PARAM_GRADE = "grade";
    public static final String PARAM_TYPE = "type";
    public static final String PARAM_CONTROL = "control";
    public static final String PARAM_DATA_TYPE = "datatype";
    public static final String PARAM_COND = "cond";
    public static final String PARAM_FILTER = "filter";
    public static final String PARAM_RECOVERY = "recovery";

    public static final String PARAM_TIP = "tip";
    public static final String PARAM_EXTRA = "extra";
    public static final String PARAM_ATTACH = "attach";

    public static final String PARAM_DYNAMIC_CONFIRM_FLAG = "show_md5";

    public static final String PARAM_PAYTYPESWITCH = "pay_type_switch";

    /**
     * The flight code keys begin with a capital letter ("FlightArrcode", "FlightDepcode"), unlike
     * most keys here; the capital is part of the key.
     */
    public static final String PARAM_FLIGHTARRCODE = "FlightArrcode";

    public static final String PARAM_FLIGHTDEPCODE = "FlightDepcode";
    public static final String PARAM_WAIT = "wait";

    public static final String PARAM_SETUP_TIME = "setupTime";

    public static final String PARAM_MEAL_MODE = "meal_model";

    public static final String PARAM_IS_INSTALL_ALIPAY = "is_install_alipay";
  
    public static final String PARAM_WAIT_TIME = "waitTime";

    public static final String PARAM_CURRENT_STATION_ID = "current_station_id";

    public static final String PARAM_STATION_DEFAULT = "station_default";

	public static final String PARAM_FLAT = "flat";

	public static final String PARAM_FLNG = "flng";

	public static final String PARAM_COMPLAINT_TYPE = "pcomplainttype";

	public static final String PARAM_COMPLAINT_CONTENT = "pcomplaint";

	public static final String PARAM_CHARGE_DISSENT_OBJECTION = "objection";

	public static final String PARAM_CHARGE_DISSENT_SOURCE = "source_type";
	
	/**
	 * Camel-case "businessType" differs from PARAM_BUSINESS_TYPE ("businesstype") only by the
	 * capital T, which makes it a different key.
	 */
	public static final String PARAM_FLIER_BUSINESSTYPE = "businessType";
    public static final String RENTED_INFO = "rented_info";
    public static final String PARAM_GUIDE_FOR = "guide_for";

	public static final String PARAM_SOURCE_TYPE = "sourceType";
	public static final String PARAM_GUIDE_TYPE = "guide_type";
		public static final String PARAM_GUIDE_API_INFO = "guide_api_info";
    public static final String PARAM_SYSTEM_TYPE = "system_type";
    //是否可以使用红包
    public static final String PARAM_DEFAULT_VOUCHER = "default_voucher";
    //优惠券
	public static final String PARAM_S100_COUPON = "s100_coupon";
	public static final String PARAM_SLOW_COUPON = "slow_coupon";
    public static final String PARAM_ORDER_SOURCE = "order_source";

	public static final String PARAM_PASSENGER_ID = "passengerid";
	public static final String PARAM_UID = "uid";
    public static final String PARAM_UNIPAY = "unicashier";
    public static final String PARAM_PAYMENT_MODE = "payment_mode";
    public static final String PARAM_PAYMENT_STR = "payments";
    /**
     * Repeats the value of PARAM_CAR_LIKE_WAIT.
     */
    public static final String PARAM_LIKE_WAIT = "like_wait";
    public static final String PARAM_GUIDE_STATE = "guide_state";
    public static final String PARAM_IM_TYPE = "im_type";

    /**
     * Instances hold no state; every key is read statically, as in ParamKeys.PARAM_CITY.
     */
    public ParamKeys() {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    /**
     * Nested static group reached as ParamKeys.PARAM_RES.PARAM_RES_TO_NAME, with no outer instance
     * needed. Its keys mix styles, for example "from_name" next to "toName", so each must be used
     * exactly as spelled.
     */
    public static class PARAM_RES{
	    public static final String PARAM_RES_NORMAL_DISTANCE = "normalDistance";
	    public static final String PARAM_RES_CREATE_ORDER_TIME = "createOrderTime";
	    /**
	     * Matches the outer PARAM_FROM_NAME_V2 value, while PARAM_RES_TO_NAME matches the
	     * camelCase PARAM_TO_NAME rather than its V2 form.
	     */
	    public static final String PARAM_RES_FROM_NAME = "from_name";
	    public static final String PARAM_RES_TO_NAME = "toName";
	    public static final String PARAM_RES_FROM_ADDRESS = "fromAddress";
	    public static final String PARAM_RES_TO_ADDRESS = "toAddress";
	    /**
	     * These coordinate keys repeat the outer PARAM_FROM_LAT, PARAM_FROM_LNG, PARAM_TO_LAT and
	     * PARAM_TO_LNG values exactly.
	     */
	    public static final String PARAM_RES_FROM_LAT = "from_lat";
	    public static final String PARAM_RES_FROM_LNG = "from_lng";
	    public static final String PARAM_RES_TO_LAT = "to_lat";
	    public static final String PARAM_RES_TO_LNG = "to_lng";
	    /**
	     * Lower-case "driverid", unlike the outer PARAM_DRIVER_ID ("driverId"); the two are
	     * different keys.
	     */
	    public static final String PARAM_RES_DRIVERID = "driverid";
		public static final String PARAM_RES_FUID = "fuid";
		public static final String PARAM_RES_ORIGIN_ID = "origin_id";
	    
	    public static final String PARAM_RES_TUID = "tuid";
	    public static final String PARAM_RES_SCENE_TYPE = "scene_type";

	    /**
	     * Like the outer class, instances carry no state.
	     */
	    public PARAM_RES() {
	        if (Boolean.FALSE) {
	            try {
	                System.out.println(Hack.class);
	            } catch (Throwable e) {}
	        }
	    }
	}
	
	public static final String PARAM_BUBBLE_TYPE = "bubble_type";
	public static final String PARAM_BUSINESS_IDS = "business_ids";
	public static final String PARAM_PAYMENTS_TYPE = "payments_type";

	/**
	 * PARAM_PAY_ENTERPRISE and PARAM_BUSINESS_SUBMIT hold the same "business_submit" value, so
	 * code using either writes the same map entry.
	 */
	public static final String PARAM_PAY_ENTERPRISE = "business_submit"; // 说明业务支付方式
	public static final String PARAM_BUSINESS_SUBMIT = "business_submit";

    /**
     * Snake-case "data_type" is distinct from PARAM_DATA_TYPE ("datatype").
     */
    public static final String PARAM_DATA_TYPE_EXTRA = "data_type";
    public static final String PARAM_AREA = "area";
    /**
     * PARAM_POOL_SEAT and PARAM_POOL_SEAT_V2 name different keys, "pool_seat" and
     * "carpool_seat_num", not just two spellings of one.
     */
    public static final String PARAM_POOL_SEAT = "pool_seat"; // 拼车座位信息
    public static final String PARAM_POOL_SEAT_V2 = "carpool_seat_num";
    public static final String PARAM_PLAN_ID = "plan_id";
    /**
     * Separate from PARAM_BIZ_PAY_TYPE ("biz_pay_type") and PARAM_PAYMENTS_TYPE ("payments_type");
     * the three are distinct keys.
     */
    public static final String PARAM_BUSINESS_PAY_TYPE = "business_pay_type"; // 支付公司方式

    public static final String PARAM_DEST_TYPE = "dest_type";

    /**
     * Key "address_unmatch_type"; its word order differs from the constant name, so search by
     * value when tracing it.
     */
    public static final String PARAM_UNMATCH_ADDRESS_TYPE = "address_unmatch_type";
}
