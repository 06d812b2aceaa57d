package com.sdk.poibase.model.poi;

import com.google.gson.annotations.SerializedName;
import com.sdk.poibase.model.HttpResultBase;

import java.util.ArrayList;

/**
 * The reverse-geocoding of a map point: the places at the point (result, the first is the point's
 * own address), the recommended boarding points near it and the destinations recommended from
 * it, with the city, the geofence the point is in and the guidance of a special place (airport,
 * station).
 */
public class ReverseStationsInfo extends HttpResultBase {

    @SerializedName("city_id")
    public int cityId = -1;

    @SerializedName("city_name")
    public String cityName;

    @SerializedName("result")
    private ArrayList<PoiInfo> result;

    @SerializedName("rec_start_points")
    private ArrayList<PoiInfo> recStartPoints;

    @SerializedName("rec_destination")
    public ArrayList<PoiInfo> recDestination;

    @SerializedName("geofence")
    public GeoFence geoFence;

    @SerializedName("geofence_tags")
    public ArrayList<String> geofenceTags;

    @SerializedName("recom_ripple")
    public int recomRipple = 1;

    @SerializedName("special_poi_guidance")
    public String specialPoiGuidance;

    @SerializedName("special_poi_list")
    public String specialPoiList;

    @SerializedName("lang")
    public String language;

    @SerializedName("search_id")
    public String searchId;

    /**
     * The places at the point, each given the answer's city and search id where it has none.
     */
    public ArrayList<PoiInfo> getList() {
        fill(result);
        return result;
    }

    public ArrayList<PoiInfo> getRecStartPoints() {
        fill(recStartPoints);
        return recStartPoints;
    }

    /**
     * The point's own address: the first place of the result; null when there is none.
     */
    public PoiInfo getDepartureAddress() {
        ArrayList<PoiInfo> list = getList();
        return list == null || list.isEmpty() ? null : list.get(0);
    }

    private void fill(ArrayList<PoiInfo> list) {
        if (list == null) {
            return;
        }
        for (PoiInfo poiInfo : list) {
            if (poiInfo == null) {
                continue;
            }
            if (poiInfo.base_info != null) {
                if (poiInfo.base_info.city_id == -1) {
                    poiInfo.base_info.city_id = cityId;
                }
                if (poiInfo.base_info.city_name == null) {
                    poiInfo.base_info.city_name = cityName;
                }
            }
            if (poiInfo.searchId == null) {
                poiInfo.searchId = searchId;
            }
        }
    }

    @Override
    public String toString() {
        return "ReverseStationsInfo{errno=" + errno + ", cityId=" + cityId + ", result=" + result
                + ", recStartPoints=" + recStartPoints + '}';
    }
}
