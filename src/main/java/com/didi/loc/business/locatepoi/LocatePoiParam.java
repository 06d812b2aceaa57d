/*
 * Caller-supplied values that fetchReverseStations copies into the POI request parameters; an
 * empty mapSdkType defaults to tmap.
 */
package com.didi.loc.business.locatepoi;

public class LocatePoiParam {
    /**
     * 地图类型
     */
    public String mapSdkType;
    /**
     * 乘客ID
     */
    public String passengerId;
    /**
     * 电话号码
     */
    public String phoneNum;
    /**
     * 登录用户的Token
     */
    public String token;
    /**
     * 当前语言
     */
    public String lang;
}
