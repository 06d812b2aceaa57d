package com.didi.onecar.component.imentrance.model;

/**
 * The order and driver a message entry opens the chat with.
 */
public class IMEntranceModel {
    public int productId;
    public String cityId;
    public String orderId;
    public String driverId;
    public String driverName;
    public String avatarUrl;
}
