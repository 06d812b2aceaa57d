/*
 * Order route request fields with getters only and no setters. Values come either from the full
 * constructor or from the field defaults when the empty constructor is used.
 */
package com.didi.common.navigation.data;

/**
 * 司机端订单路线请求的参数
 */
public class DriverOrderRouteReqParam {

    private String orderId = "";
    private int bizType = 260;
    /**
     * Uses the pickup constant of PassengerOrderRouteReqParam, so the stage codes match that
     * class.
     */
    private int orderStage = PassengerOrderRouteReqParam.STAGE_PICKUP;
    private long driverId = 0;
    private int eventType = 0;
    private long timestamp = 0;

    public DriverOrderRouteReqParam() {
    }

    public DriverOrderRouteReqParam(String orderId, int bizType, int orderStage, long driverId, int eventType,
                                    long timestamp) {
        // Stored as given, so orderId can be null here even though its default is empty.
        this.orderId = orderId;
        this.bizType = bizType;
        this.orderStage = orderStage;
        this.driverId = driverId;
        this.eventType = eventType;
        this.timestamp = timestamp;
    }

    public String getOrderId() {
        return orderId;
    }

    public int getBizType() {
        return bizType;
    }

    public int getOrderStage() {
        return orderStage;
    }

    public long getDriverId() {
        return driverId;
    }

    public int getEventType() {
        return eventType;
    }

    public long getTimestamp() {
        return timestamp;
    }
}
