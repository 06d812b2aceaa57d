/*
 * Request parameters for a passenger order route query: order id, numeric business type and order
 * stage, set through the constructor or the setters.
 */
package com.didi.common.navigation.data;

public class PassengerOrderRouteReqParam {
    public static final int STAGE_PICKUP = 3; //接驾
    public static final int STAGE_ON_TRIP = 4; //送驾

    private String orderId = "";
    private int bizType = 260; //APP业务线
    /**
     * Defaults to the pickup stage; setOrderStage accepts any int, not only STAGE_PICKUP (3) or
     * STAGE_ON_TRIP (4).
     */
    private int orderStage = STAGE_PICKUP;

    /**
     * Keeps the field defaults: empty order id, bizType 260 and the pickup stage.
     */
    public PassengerOrderRouteReqParam() {
    }

    public PassengerOrderRouteReqParam(String orderId, int bizType, int orderStage) {
        this.orderId =orderId;
        this.bizType = bizType;
        this.orderStage = orderStage;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public int getBizType() {
        return bizType;
    }

    public void setBizType(int bizType) {
        this.bizType = bizType;
    }

    public int getOrderStage() {
        return orderStage;
    }

    public void setOrderStage(int orderStage) {
        this.orderStage = orderStage;
    }
}
