/*
 * Names an order by id, business type string and scene; the constructor stores its arguments as
 * given.
 */
package com.didi.common.navigation.data;

public class Order {
    public String orderId = "";
    public String bizType = "";
    public int scene;

    public Order(String orderId, String bizType, int scene) {
        this.orderId = orderId;
        this.bizType = bizType;
        this.scene = scene;
    }
}
