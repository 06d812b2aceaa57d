/*
 * Stage of the user's order; WalkNaviEntrance maps each value to a config name when it looks up
 * the line type.
 */
package com.didi.sdk.map.walknavi;

public enum UserType {
    /**
     * 订单确认
     */
    USER_TYPE_ORDER_CONFIRM,
    /**
     *等待接单中
     */
    USER_TYPE_WAIT_DRIVER_RESPONSE,
    /**
     * 等待接驾
     */
    USER_TYPE_WAIT_PICK,
    /**
     * 默认user_type
     */
    USER_TYPE_DEFAULT
}
