/*
 * Plain public-field holder for a driver's id, ticket, phone number and identity id, with no
 * validation.
 */
package com.didi.common.navigation.data;

public class DriverProperty {
    /**
     * 司机id
     */
    public long driverId;
    /**
     * 司机票据
     */
    public String driverTicket;
    /**
     * 司机手机号码
     */
    public String driverPhoneNumber;
    /**
     * 司机端身份id
     */
    public String traverId;
}
