/*
 * Holds the fields of a driver password login request as private values set one by one. No getters
 * exist, so the values leave the object only through code that reads fields directly, such as Java
 * serialization of this Serializable class. An int field that is never set stays 0, and a String
 * field stays null.
 */
package com.didi.one.login.model;

import java.io.Serializable;

/**
 * Password login body for the driver role; password is the RSA-encrypted text and rsakey names the key.
 */
public class Password4DriverParam implements Serializable {

    /**
     * Every field is non-transient, so Java serialization writes each one under its field name.
     * Renaming one changes the serialized form, and with no serialVersionUID declared, Java
     * derives that id from the shape of the class.
     */
    private String cell;
    private int role;
    private int source;
    private String password;
    private String rsakey;
    private String code;
    private String countryId;
    /**
     * locCountry is an int while countryId is a String, so a caller sets the two separately and
     * nothing here ties one to the other.
     */
    private int locCountry;
    private String appversion;
    private String channel;
    private String city_id;
    private int datatype;
    private String imei;
    private String lat;
    private String lng;
    private String maptype;
    private String model;
    private String networkType;
    private String os;
    private String suuid;
    private int vcode;

    public void setCell(String cell) {
        this.cell = cell;
    }

    public void setRole(int role) {
        this.role = role;
    }

    public void setSource(int source) {
        this.source = source;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setRsakey(String rsakey) {
        this.rsakey = rsakey;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setCountryId(String countryId) {
        this.countryId = countryId;
    }

    public void setLocCountry(int locCountry) {
        this.locCountry = locCountry;
    }

    public void setAppversion(String appversion) {
        this.appversion = appversion;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public void setCity_id(String city_id) {
        this.city_id = city_id;
    }

    public void setDatatype(int datatype) {
        this.datatype = datatype;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public void setLng(String lng) {
        this.lng = lng;
    }

    public void setMaptype(String maptype) {
        this.maptype = maptype;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public void setNetworkType(String networkType) {
        this.networkType = networkType;
    }

    public void setOs(String os) {
        this.os = os;
    }

    public void setSuuid(String suuid) {
        this.suuid = suuid;
    }

    public void setVcode(int vcode) {
        this.vcode = vcode;
    }
}
