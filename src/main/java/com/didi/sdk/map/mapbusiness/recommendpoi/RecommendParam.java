/*
 * Carries the inputs for one recommended-POI request: app credentials, product and map settings,
 * user and departure coordinates, and user identity. RecommenModel copies these public fields into
 * the request body under its own keys, so renaming a field here means changing that mapping too.
 */
package com.didi.sdk.map.mapbusiness.recommendpoi;

import java.io.Serializable;

public class RecommendParam implements Serializable{

    //通信类
    public String mapappid;
    public String mapappsecret;
    public int productid;

    public String mapType;
    public String coType;

    public String token;
    public String phoneNum;
    /**
     * Defaults to true and is sent as the datatype value.
     */
    public boolean isPassenger = true;

    public int area;

    public double userLng;
    public double userLat;

    public double departureLng;
    public double departureLat;

    public long departureTime;

    public String passengerId;

    public String deviceId;

    public int qType;

    /**
     * Leaves out mapappid, mapappsecret, coType and deviceId.
     */
    @Override
    public String toString() {
        return "RecommendParam{" +
                "productid=" + productid +
                ", isPassenger=" + isPassenger +
                ", token='" + token + '\'' +
                ", area=" + area +
                ", mapType='" + mapType + '\'' +
                ", userLng=" + userLng +
                ", userLat=" + userLat +
                ", departureLng=" + departureLng +
                ", departureLat=" + departureLat +
                ", departureTime=" + departureTime +
                ", qType=" + qType +
                ", phoneNum='" + phoneNum + '\'' +
                ", passengerId='" + passengerId + '\'' +
                '}';
    }
}
