/*
 * Plain mutable holder; no field is checked or given a value beyond Java's zero and null.
 */
package com.didi.map.google.model;

/**
 * 司机信息，随司机端路线请求发出
 */
public class DriverProperty {
    public long driverId;
    public String driverTicket;
    public String driverPhoneNumber;
    public String traverId;
}
