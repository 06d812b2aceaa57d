/*
 * Plain parameter holder for loading user info: a DTreeMap subclass with public fields for the
 * token and for device and app details. Each field has a getter and setter, except lang. The
 * no-arg constructor fills nothing, so every field stays null or 0 until a caller sets it.
 */
package com.didi.one.login.model;

import java.io.Serializable;

public class LoadUserInfoParam extends DTreeMap implements Serializable  {


    /**
     * Public like every field here, so it can be read or written directly as well as through
     * setToken.
     */
    public String token;

    /**
     * vcode and datatype are ints and default to 0; the other fields are Strings and default to
     * null.
     */
    public int vcode;

    /**
     * dviceid and deviceid are separate fields with separate accessors; setting one leaves the
     * other unchanged.
     */
    public String dviceid;

    public String deviceid;

    public String appversion;

    public String model;

    public String os;

    public String imei;

    public String suuid;

    public String channel;

    public int datatype;

    public String cancel;

    public String maptype;

    public String city_id;

    public String sig;

    public String pixels;

    public String mac;

    public String cpu;

    public String android_id;

    public String networkType;

    public String uuid;

    /**
     * lang has no getter or setter and is reached only through the public field.
     */
    public String lang;

    /**
     * Only the implicit no-arg DTreeMap constructor runs; no field is given a value here.
     */
    public LoadUserInfoParam() {
    }


    public String getToken() {
        return token;
    }

    /**
     * Setters assign the argument as is, with no null or format checks.
     */
    public void setToken(String token) {
        this.token = token;
    }

    /**
     * Getters return the field directly, so a getter and a direct field read always agree.
     */
    public int getVcode() {
        return vcode;
    }

    public void setVcode(int vcode) {
        this.vcode = vcode;
    }

    public String getDviceid() {
        return dviceid;
    }

    public void setDviceid(String dviceid) {
        this.dviceid = dviceid;
    }

    public String getDeviceid() {
        return deviceid;
    }

    public void setDeviceid(String deviceid) {
        this.deviceid = deviceid;
    }

    public String getAppversion() {
        return appversion;
    }

    public void setAppversion(String appversion) {
        this.appversion = appversion;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getOs() {
        return os;
    }

    public void setOs(String os) {
        this.os = os;
    }

    public String getImei() {
        return imei;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public String getSuuid() {
        return suuid;
    }

    public void setSuuid(String suuid) {
        this.suuid = suuid;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public int getDatatype() {
        return datatype;
    }

    public void setDatatype(int datatype) {
        this.datatype = datatype;
    }

    public String getCancel() {
        return cancel;
    }

    public void setCancel(String cancel) {
        this.cancel = cancel;
    }

    public String getMaptype() {
        return maptype;
    }

    public void setMaptype(String maptype) {
        this.maptype = maptype;
    }

    public String getCity_id() {
        return city_id;
    }

    public void setCity_id(String city_id) {
        this.city_id = city_id;
    }

    public String getSig() {
        return sig;
    }

    public void setSig(String sig) {
        this.sig = sig;
    }

    public String getPixels() {
        return pixels;
    }

    public void setPixels(String pixels) {
        this.pixels = pixels;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public String getCpu() {
        return cpu;
    }

    public void setCpu(String cpu) {
        this.cpu = cpu;
    }

    public String getAndroid_id() {
        return android_id;
    }

    public void setAndroid_id(String android_id) {
        this.android_id = android_id;
    }

    public String getNetworkType() {
        return networkType;
    }

    public void setNetworkType(String networkType) {
        this.networkType = networkType;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    @Override
    public String toString() {
        // Lists every field except token and lang, in declaration order; unset Strings print as
        // null and unset ints as 0.
        return "LoadUserInfoParam{" +
                ", vcode=" + vcode +
                ", dviceid='" + dviceid + '\'' +
                ", deviceid='" + deviceid + '\'' +
                ", appversion='" + appversion + '\'' +
                ", model='" + model + '\'' +
                ", os='" + os + '\'' +
                ", imei='" + imei + '\'' +
                ", suuid='" + suuid + '\'' +
                ", channel='" + channel + '\'' +
                ", datatype=" + datatype +
                ", cancel='" + cancel + '\'' +
                ", maptype='" + maptype + '\'' +
                ", city_id='" + city_id + '\'' +
                ", sig='" + sig + '\'' +
                ", pixels='" + pixels + '\'' +
                ", mac='" + mac + '\'' +
                ", cpu='" + cpu + '\'' +
                ", android_id='" + android_id + '\'' +
                ", networkType='" + networkType + '\'' +
                ", uuid='" + uuid + '\'' +
                '}';
    }
}
