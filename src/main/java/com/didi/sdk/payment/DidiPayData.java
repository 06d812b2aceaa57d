/*
 * Plain data passed into and out of a payment flow: key names, a Param with device id, token,
 * order, a location provider, query settings and a PaymentStrategy, and a Result with a numeric
 * code and a message. The nested interfaces extend Serializable so that a Param holding them can
 * be serialized as a whole.
 */
package com.didi.sdk.payment;

import java.io.Serializable;

/**
 * 支付app传递信息
 */
public class DidiPayData {

    public static final String PAY_PARAM = "payParam";

    public static final String PAY_RESULT = "payResult";

    public interface PaymentStrategy extends Serializable {

        /**
         * @return true 当前流程可以返回到之前的页面，false 直接返回到出发流程的页面
         */
        boolean navigationCanBack();

        /**
         * 当支付成功时调用方法。处理或拦截支付成功回调。
         *
         * @return true拦截回调，false不拦截，直接回调支付成功
         */
        boolean onPaySuccess();

        /**
         * 当支付结束时调用方法。（不论成功，或失败）处理或拦截支付结束回调。
         *
         * @return true拦截回调，false不拦截，直接回调结束
         */
        boolean onPayComplete();
    }

    /**
     * 输入参数
     */
    public static class Param implements Serializable {

        public String deviceId;
        public String token;
        public Locator locator;
        public String order;
        /**
         * -1 marks both query settings as not set by the caller.
         */
        public int queryTimes = -1;
        public int queryInterval = -1;
        public PaymentStrategy paymentStrategy;
    }

    public static class Result implements Serializable {

        public static final int PROCESSING = 0;
        public static final int SUCCESS = 1;
        public static final int FAIL = 2;
        public static final int UNPAY = -1;

        /**
         * Starts as UNPAY (-1) until the code is set; the other codes are 0 for processing, 1 for
         * success and 2 for fail.
         */
        public int code = UNPAY;
        public String message;
    }

    /**
     * 地址信息提供者
     */
    public interface Locator extends Serializable {

        GeoInfo getGeoInfo();
    }

    /**
     * 地址信息
     */
    public static class GeoInfo implements Serializable {

        /**
         * Coordinates are held as strings, not numbers.
         */
        public String latitude;
        public String longitude;
    }
}
