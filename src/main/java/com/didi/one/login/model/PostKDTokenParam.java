/*
 * Carries the fields of the KD token request in private fields with paired getters and setters,
 * beside whatever the inherited DTreeMap holds.
 */
package com.didi.one.login.model;

import java.io.Serializable;

/**
 * Body of the KD login that trades the temporary ticket for a KD token.
 */
public class PostKDTokenParam extends DTreeMap implements Serializable {

    private String tTicket;
    private String source;
    private String lat;
    private String lng;
    private String mob;

    public String gettTicket() {
        return tTicket;
    }

    /**
     * The setters only assign fields and put no entry into the inherited map, so a value set here
     * reaches that map only if other code copies it.
     */
    public void settTicket(String tTicket) {
        this.tTicket = tTicket;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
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

    public String getMob() {
        return mob;
    }

    public void setMob(String mob) {
        this.mob = mob;
    }
}
