/*
 * Collects fixed values that other code reads: service hosts and web page addresses, an origin id,
 * a preference key, a service phone number, payment-method bit flags, car-level codes and a PIN
 * length. Every field is static final, and all of them except MAP_TYPE are compile-time constants
 * that are inlined wherever they are used.
 */
package com.garmetro.guarana;

import com.didi.hotpatch.Hack;
import com.didi.sdk.nation.NationTypeUtil;

public class GuaranaConstant {

    public static final String HOST_COMMON = "https://common.taxi-service.example/";// common通信域名
    public static final String HOST_COMMON_TEST = "http://common.rdtest.taxi-service.example/";// common通信测试域名
    public static final String HOST_API = "https://api.taxi-service.example/"; //release 环境使用的域名
    public static final String HOST_PAY_ENTERPRISE = "https://esapi.taxi-service.example/";//release 环境的企业支付接口使用的域名
    public static final String HOST_RES = "https://res.taxi-service.example";  //从res服务器下载资源

    /**
     * Unlike the other fields, this one is computed by calling NationTypeUtil when the class is
     * first initialized. It is therefore not inlined, and it keeps whatever value that call
     * returned at that moment.
     */
    public static final String MAP_TYPE = NationTypeUtil.getMapTypeString();
    public static final String WEB_DEFAULT_URL_NEED_HELP = "https://help.taxi-service.example/static/brazilHelpIndex.html";
    public static final String WEB_DEFAULT_PRICE_DETAILS = "https://static.taxi-service.example/passenger/apps/price/view-details/index.html";
    public static final String WEB_DEFAULT_URL_ESTIMATE_PRICE_DETAIL = "https://static.taxi-service.example/passenger/apps/price/estimate-v2/index.html";

    public static final String WEB_DEFAULT_ESTIMATE_PRICE_RULE = "https://static.taxi-service.example/passenger/apps/price/price-rule-v2/index.html";
    public static final String WEB_DEFAULT_CANCEL_TRIP = "https://api.taxi-service.example/gulfstream/api/v1/webapp/pGetCancelTripPage";//取消规则
    public static final String WEB_DEFAULT_CANCEL_TRIP_RULE = "https://static.taxi-service.example/passenger/apps/cancel-trip/cancel-rule/index.html";//取消规则
    public static final int ORIGIN_ID = 5;
    public static final String SP_KEY = "czk";

    public static final String SERVICE_PHONE = "0300 5550 123";

    /**
     * Each payment flag is a distinct single bit (128, 256, up to 4096), so several can be
     * combined with | and tested with &. For example, offline cash plus offline debit card is 1024
     * | 2048 = 3072.
     */
    public static final int PAYMENT_ONLINE_PAYPAL = 1 << 7;
    public static final int PAYMENT_ONLINE_CREDIT_CARD = 1 << 8;
    public static final int PAYMENT_ONLINE_ENTERPRISE_TAG = 1 << 9;
    public static final int PAYMENT_OFFLINE_CASH = 1 << 10;
    public static final int PAYMENT_OFFLINE_DEBIT_CARD = 1 << 11;
    public static final int PAYMENT_OFFLINE_CREDIT_CARD = 1 << 12;

    public static final int PIN_LENGTH = 3;

    public static final int TOP_CAR_LEVEL_ = 1700;
    public static final int TAXI_REGULAR_CAR_LEVEL_ = 1800;
    public static final int TAXI_DM_CAR_LEVEL_ = 1900;
    public static final int GUARANA_FLASH_CAR_LEVEL = 1300;
    /**
     * 0x20000 equals 131072, which is bit 17 set on its own, whereas the car-level codes above are
     * plain decimal values.
     */
    public static final int SLIDING_CAR_TYPE = 0x20000;

    public GuaranaConstant() {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }
}
