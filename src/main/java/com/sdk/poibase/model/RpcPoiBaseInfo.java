package com.sdk.poibase.model;

import com.google.gson.annotations.SerializedName;
import com.sdk.poibase.model.city.RpcCity;

import java.io.Serializable;

/**
 * A place as the poi service sends it: id, names, coordinates (as text) and its city.
 */
public class RpcPoiBaseInfo implements Serializable, Cloneable {

    @SerializedName("poi_id")
    public String poi_id;

    @SerializedName("displayname")
    public String displayname;

    @SerializedName("address")
    public String address;

    @SerializedName("addressAll")
    public String addressAll;

    @SerializedName("lat")
    public String lat;

    @SerializedName("lng")
    public String lng;

    @SerializedName("srctag")
    public String srctag;

    @SerializedName("coordinate_type")
    public String coordinate_type;

    @SerializedName("city_id")
    public String city_id;

    @SerializedName("city_name")
    public String city_name;

    @SerializedName("searchId")
    public String searchId;

    /**
     * The city this place lies in (id, name and the place's coordinates), for the city list; an
     * id or a coordinate that is no number stays 0.
     */
    public RpcCity getCity() {
        RpcCity city = new RpcCity();
        city.cityId = (int) number(city_id);
        city.name = city_name;
        city.lat = number(lat);
        city.lng = number(lng);
        return city;
    }

    private static double number(String text) {
        try {
            return text == null ? 0 : Double.parseDouble(text);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    @Override
    public RpcPoiBaseInfo clone() {
        try {
            return (RpcPoiBaseInfo) super.clone();
        } catch (CloneNotSupportedException e) {
            return null;
        }
    }

    @Override
    public String toString() {
        return "{" + poi_id + "," + displayname + "," + address + "," + lat + "," + lng + "," + city_id + ","
                + city_name + "}";
    }
}
