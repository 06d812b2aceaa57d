/*
 * Maps one saved common address from the server's JSON through Gson. Several keys differ from the
 * field names (poiid, addr, area, cityname), so a field can be renamed freely, while each
 * annotation string has to keep matching the server's key.
 */
package com.sdk.poibase.model.common;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A saved common address (home or company); name tells which one it is.
 */
public class RpcCommonPoi implements Serializable {

    @SerializedName("name")
    public String name;

    @SerializedName("poiid")
    public String poi_id;

    @SerializedName("displayname")
    public String displayName;

    @SerializedName("address")
    public String address;

    @SerializedName("addr")
    public String addressDetail;

    @SerializedName("lat")
    public double latitude;

    @SerializedName("lng")
    public double longitude;

    /**
     * The server's area key is read as the city id.
     */
    @SerializedName("area")
    public int cityId;

    @SerializedName("cityname")
    public String cityName;

    @Override
    public String toString() {
        return "RpcCommonPoi{name='" + name + "', poi_id='" + poi_id + "', displayName='" + displayName
                + "', address='" + address + "', latitude=" + latitude + ", longitude=" + longitude + ", cityId=" + cityId + '}';
    }
}
