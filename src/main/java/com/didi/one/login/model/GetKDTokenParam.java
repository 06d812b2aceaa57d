/*
 * Mutable, serializable parameter object for a KD gateway call that extends DTreeMap, with a
 * getter and a setter for each of its eleven string fields. The setters write only these fields
 * and never touch the inherited map entries. A setter called after the map has been filled
 * therefore does not change what the map holds. No field is validated or given a default, so unset
 * values stay null.
 */
package com.didi.one.login.model;

import java.io.Serializable;

/**
 * Query part of a KD gateway call. putAll copies the fields into the map, which is what
 * travels; sign is set after the map has been filled and encoded.
 */
public class GetKDTokenParam extends DTreeMap implements Serializable {

    private String api;
    private String apiVersion;
    private String appKey;
    private String appVersion;
    private String hwId;
    private String mobileType;
    private String osType;
    private String osVersion;
    private String timestamp;
    private String ttid;
    private String sign;

    public String getApi() {
        return api;
    }

    public void setApi(String api) {
        this.api = api;
    }

    public String getApiVersion() {
        return apiVersion;
    }

    public void setApiVersion(String apiVersion) {
        this.apiVersion = apiVersion;
    }

    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public String getHwId() {
        return hwId;
    }

    public void setHwId(String hwId) {
        this.hwId = hwId;
    }

    public String getMobileType() {
        return mobileType;
    }

    public void setMobileType(String mobileType) {
        this.mobileType = mobileType;
    }

    public String getOsType() {
        return osType;
    }

    public void setOsType(String osType) {
        this.osType = osType;
    }

    public String getOsVersion() {
        return osVersion;
    }

    public void setOsVersion(String osVersion) {
        this.osVersion = osVersion;
    }

    public String getTimestamp() {
        return timestamp;
    }

    /**
     * The timestamp is kept as a string, and no format is enforced here.
     */
    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public String getTtid() {
        return ttid;
    }

    public void setTtid(String ttid) {
        this.ttid = ttid;
    }

    public String getSign() {
        return sign;
    }

    /**
     * Like the other setters, this stores the value only in the field; it does not add the value
     * to the map.
     */
    public void setSign(String sign) {
        this.sign = sign;
    }
}
