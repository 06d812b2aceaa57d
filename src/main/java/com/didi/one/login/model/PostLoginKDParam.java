/*
 * Holds the KD login fields for the passport ticket privately, on top of the inherited DTreeMap.
 * The setters assign fields only and add no map entry.
 */
package com.didi.one.login.model;

import java.io.Serializable;

/**
 * Body of the KD login made with the passport ticket.
 */
public class PostLoginKDParam extends DTreeMap implements Serializable {

    private String nickName;
    private String mob;
    private String ticket;
    private String lat;
    private String lng;

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getMob() {
        return mob;
    }

    public void setMob(String mob) {
        this.mob = mob;
    }

    /**
     * ticket has a setter but no getter, unlike the other four fields, so once set it is read only
     * by code that reads the field directly.
     */
    public void setTicket(String ticket) {
        this.ticket = ticket;
    }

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
}
