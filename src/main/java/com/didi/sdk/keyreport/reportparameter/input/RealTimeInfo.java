/*
 * Supplies the current city, route, order, travel, position and heading as strings, which
 * buildParams reads when it creates each report.
 */
package com.didi.sdk.keyreport.reportparameter.input;

/**
 * This class holds realtime info.
 */
public interface RealTimeInfo {

    String getCityCode();

    String getRouteID();

    String getOrderID();

    String getTravelID();

    String getLongitude();

    String getLatitude();

    String getDirection();

}
