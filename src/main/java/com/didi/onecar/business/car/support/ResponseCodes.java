/*
 * Integer codes returned by requests, covering balance, order-state and cancellation cases, plus
 * cancel status values. Several constants share a value: CODE_SUCCESS, STATUS_ZERO and STATUS_NONE
 * are all 0. A switch can therefore hold a case for only one of them.
 */
package com.didi.onecar.business.car.support;

/**
 * 接口返回code 常量类
 *
 */
public class ResponseCodes {

    public static final int CODE_SUCCESS = 0;

    public static final int CODE_UNKNOWN = -1;

    /**
     * 计费中状态
     */
    public static final int CODE_1005 = 1005;

    /**
     * No meaning is given for 1008.
     */
    public static final int CODE_1008 = 1008;

    //取消费用规则与计费规则不一致
    public static final int CODE_1009 = 1009;

    /**
     * 无效订单状态
     */
    public static final int CODE_1011 = 1011;

    /**
     * 司机已经取消
     */
    public static final int CODE_1012 = 1012;

    /**
     * 余额不足，快车，专车
     */
    public static final int CODE_127 = 127;
    /**
     * 余额不足，快车膨胀，专车膨胀
     */
    public static final int CODE_128 = 128;
    /**
     * 余额不足+派单弹窗
     */
    public static final int CODE_129 = 129;
    /**
     * 余额限制代驾订单授权额度不足
     */
    public static final int CODE_137 = 137;
    /**
     * 当前预计总费用太高
     */
    public static final int CODE_147 = 147;

    /**
     * 当前订单存在一个免费订单
     */
    public static final int CODE_150 = 150;

    /**
     * 您的订单（行程）是有效的
     */
    public static final int CODE_11002 = 11002;

    /**
     * These values 0, 1 and 2 equal CarConstants' CANCEL_STATUS_NONE, CANCEL_STATUS_PENDING and
     * CANCEL_STATUS_DONE.
     */
    public static final int STATUS_ZERO = 0; // 未发起取消
    public static final int STATUS_NONE = 0;
    public static final int STATUS_ONE = 1;  //发起取消 待商家确认
    public static final int STATUS_TWO = 2;  //发起取消,商家同意

}
