package com.didi.onecar.component.driverbar.custom.numsecurity.model;

/**
 * Who calls whom for an order: the passenger, the driver and the order, with the number-protection
 * secret that binds the call to a protected number and the service phone to fall back on.
 */
public class DriverBarInfo {
    public int productId;
    public int cityId;
    public String orderId;
    public long uid;
    public String token;
    public String passengerPhone;
    public String driverAvatarUrl;
    public String driverName;
    public String driverPhone;
    /**
     * The number-protection bind string of the order.
     */
    public String numberProtectSecret;
    public String servicePhone;
}
