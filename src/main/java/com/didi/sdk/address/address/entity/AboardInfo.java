package com.didi.sdk.address.address.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 上车点的引导信息（机场、车站等特殊地点的上车指引）, as the reverse-geocoding answer carries it.
 */
public class AboardInfo implements Serializable {

    @SerializedName("type")
    public int type;

    @SerializedName("title")
    public String title;

    @SerializedName("icon")
    public String icon;

    @SerializedName("description")
    public String description;

    @SerializedName("guidance")
    public String guidance;

    @Override
    public String toString() {
        return "AboardInfo{type=" + type + ", title='" + title + "', guidance='" + guidance + "'}";
    }
}
