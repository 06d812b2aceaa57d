/*
 * Plain login parameter holder: a DTreeMap subclass with public fields for the cell number,
 * location, platform, and device and app details, plus ticket and countryCode. Every instance
 * field but countryCode has a getter and setter that read or assign it directly. The no-arg
 * constructor fills nothing, so values stay null or 0 until set.
 */
package com.didi.one.login.model;

import java.io.Serializable;

public class LoginParam extends DTreeMap implements Serializable  {

    /**
     * Public, so setting cell directly or through setCell has the same effect.
     */
    public String cell;

    /**
     * lat and lng are Strings, not numbers, and are stored exactly as passed.
     */
    public String lat;

    public String lng;

    /**
     * platform, ostype, vcode and datatype are ints and read 0 until set.
     */
    public int platform;

    public int ostype;

    public String cid;

    public int vcode;

    /**
     * dviceid and deviceid are distinct fields; each setter touches only its own.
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
     * Nothing here fills ticket by default, and toString leaves it out.
     */
    public String ticket;

    /**
     * countryCode has no accessors and is read or written only through the public field; it is
     * also left out of toString.
     */
    public String countryCode;

    private static final String defaultTag = "tom";

    /**
     * Runs the implicit no-arg DTreeMap constructor and sets nothing else.
     */
    public LoginParam() {
    }

    public String getCell() {
        return cell;
    }

    /**
     * Setters assign the argument without checks; null is stored as null.
     */
    public void setCell(String cell) {
        this.cell = cell;
    }


    public String getTicket() {
        return ticket;
    }

    public void setTicket(String ticket) {
        this.ticket = ticket;
    }

    /**
     * Getters return the stored field, so reading the public field gives the same value.
     */
    public String getLat() {
        return lat;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public String getLng() {
        return lng;
    }

    public void setLng(String lng) {
        this.lng = lng;
    }

    public int getPlatform() {
        return platform;
    }

    public void setPlatform(int platform) {
        this.platform = platform;
    }

    public int getOstype() {
        return ostype;
    }

    public void setOstype(int ostype) {
        this.ostype = ostype;
    }

    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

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
        // Prints the fields in declaration order from cell to uuid, leaving out ticket,
        // countryCode and the static defaultTag; null Strings show as 'null', e.g. cell='null'
        // before setCell is called.
        return "LoginParam{" +
                "cell='" + cell + '\'' +
                ", lat='" + lat + '\'' +
                ", lng='" + lng + '\'' +
                ", platform=" + platform +
                ", ostype=" + ostype +
                ", cid='" + cid + '\'' +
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
