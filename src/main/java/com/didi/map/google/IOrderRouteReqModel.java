package com.didi.map.google;

/**
 * 订单路线请求（司机端 DriverOrderRouteReq 或乘客端 PassengerOrderRouteReq）
 */
public interface IOrderRouteReqModel {
}
