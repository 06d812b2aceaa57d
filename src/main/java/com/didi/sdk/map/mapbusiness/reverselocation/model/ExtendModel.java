/*
 * Serializable holder for one string field that Gson fills from the JSON key "special_list".
 */
package com.didi.sdk.map.mapbusiness.reverselocation.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ExtendModel implements Serializable {
    @SerializedName("special_list")
    public String speciallist;
}
