/*
 * Carries one reverse-geocoded address with two sets of name, address and coordinates, its own
 * fields and the gaode_ ones, and exposes them only through getters.
 */
package com.didi.sdk.lbs.model;

import com.didi.hotpatch.Hack;

import java.io.Serializable;

/**
 * There are no setters and the constructor assigns nothing, so fields stay null or zero until
 * reflection-based mapping or Java deserialization fills them.
 */
public class ReverseAddress implements Serializable {

    /**
     * 具体名称
     */
    private String displayname;

    /**
     * 详细地址
     */
    private String address;

    /**
     * 经度
     */
    private float  lng;

    /**
     * 纬度
     */
    private float  lat;

    /**
     * 坐标参考系统
     */
    private int    cotype;

    private String uid;

    private String srctag;

    /**
     * 老地址
     */
    private String oldaddr;

    private String gaode_displayname;

    private String gaode_address;

    /**
     * Coordinates are float, which keeps about seven significant digits, so a longitude near 116
     * resolves only to roughly 0.00001 degrees.
     */
    private float  gaode_lng;

    private float  gaode_lat;

    public ReverseAddress() {
        // Hotpatch hook: keeps a reference to Hack without ever running it
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {
            }
        }
    }

    public String getDisplayName() {
        return displayname;
    }

    public String getAddress() {
        return address;
    }

    public float getLng() {
        return lng;
    }

    public float getLat() {
        return lat;
    }

    public int getCotype() {
        return cotype;
    }

    public String getUid() {
        return uid;
    }

    public String getSrctag() {
        return srctag;
    }

    public String getOldaddr() {
        return oldaddr;
    }

    /**
     * Getters with the A prefix return the gaode_ fields rather than displayname, address, lng and
     * lat, so calling the wrong getter yields the other coordinate set.
     */
    public String getADisplayName() {
        return gaode_displayname;
    }

    public String getAAddress() {
        return gaode_address;
    }

    public float getALng() {
        return gaode_lng;
    }

    public float getALat() {
        return gaode_lat;
    }
}
