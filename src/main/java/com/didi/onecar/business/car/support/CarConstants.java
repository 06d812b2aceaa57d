/*
 * Holds constants for trip cancellation: who cancelled, a reason length limit, bundle keys, cancel
 * status values 0 to 2, two error codes and a default type, plus one mutable static flag.
 */
package com.didi.onecar.business.car.support;

/**
 * Car行程常量类
 */
public class CarConstants {

    /**
     * 取消类型：乘客取消
     */
    public static final int CANCEL_TYPE_PASSENGER = 1;

    /**
     * 取消类型:司机取消
     */
    public static final int CANCEL_TYPE_DRIVER = 2;

    /**
     * 取消原因限制
     */
    public static final int CANCEL_REASON_LIMIT = 100;

    /**
     * 取消订单原因的key
     */
    public static final String CANCEL_TRIP_CONTENT_KEY = "cancel_trip_content";

    /**
     * 取消订单数据bundle的key
     */
    public static final String CANCEL_TRIP_BUNDLE_KEY = "cancel_trip_data_bundle";

    /**
     * 订单取消返回状态：未发起取消
     */
    public static final int CANCEL_STATUS_NONE = 0;
    /**
     * 订单取消返回状态：发起取消，待商家确认
     */
    public static final int CANCEL_STATUS_PENDING = 1;
    /**
     * 订单取消返回状态：发起取消，商家同意
     */
    public static final int CANCEL_STATUS_DONE = 2;

    /**
     * 取消错误码:1035 CANCEL_STATE_INNER_ERROR
     */
    public static final int CANCEL_ERROR_CODE_1035 = 1035;

    /**
     * 取消错误码:1044 CANCEL_REASON_FEE_ERROR
     */
    public static final int CANCEL_ERROR_CODE_1044 = 1044;

    /**
     * 默认取消：type 为0
     */
    public static final int CANCEL_DEFAULT_TYPE = 0;

    /**
     * Unlike the other members this is a mutable static, so its value is shared process-wide and
     * starts false on each launch.
     */
    public static boolean enabled = false;

}
