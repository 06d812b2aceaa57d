/*
 * Collects the fields of a ticket exchange request through setters only. It has the same device
 * and app fields as TicketRefreshParam, plus country_id and loc_country. With no getters, its
 * values are read only by code that reads fields directly, such as Java serialization, which
 * writes every non-transient field here.
 */
package com.didi.one.login.model;

import java.io.Serializable;

/**
 * Body of the ticket exchange request: a ticket of another role traded for one of this role.
 */
public class TicketExchangeParam implements Serializable {

    /**
     * ticket holds the ticket of the other role that is being traded. role, source, loc_country,
     * datatype and vcode are ints, so any that is left unset stays 0 rather than absent, while an
     * unset String field stays null.
     */
    private String ticket;
    private int role;
    private int source;
    private String origin_id;
    /**
     * Java serialization records fields by name, so renaming clientTag, origin_id or any other
     * field changes the serialized form.
     */
    private String clientTag;
    private String country_id;
    private int loc_country;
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

    public void setTicket(String ticket) {
        this.ticket = ticket;
    }

    public void setRole(int role) {
        this.role = role;
    }

    public void setSource(int source) {
        this.source = source;
    }

    public void setOrigin_id(String origin_id) {
        this.origin_id = origin_id;
    }

    public void setClientTag(String clientTag) {
        this.clientTag = clientTag;
    }

    public void setCountry_id(String country_id) {
        this.country_id = country_id;
    }

    public void setLoc_country(int loc_country) {
        this.loc_country = loc_country;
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
