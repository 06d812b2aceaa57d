package com.didi.travel.psnger.model.response;

import com.didi.travel.psnger.net.base.BaseObject;

import org.json.JSONObject;

/**
 * A carpool meeting station: its place (poi id, name, position) and whether it is the chosen one
 * (selected 1), when the carpool leaves it and whether it was recommended.
 */
public class FlierPoolStationModel extends BaseObject {
    public String poiId;
    public String name;
    public double lat;
    public double lng;
    public int selected;
    /** When the carpool leaves the station (text), and whether the station was recommended. */
    public String readyDepartureTime;
    public int recStatus;

    @Override
    public void parse(JSONObject obj) {
        super.parse(obj);
        if (obj == null) {
            return;
        }
        poiId = obj.optString("poi_id");
        name = obj.optString("name");
        lat = obj.optDouble("lat", 0d);
        lng = obj.optDouble("lng", 0d);
        selected = obj.optInt("selected");
        readyDepartureTime = obj.optString("ready_departure_time");
        recStatus = obj.optInt("rec_status");
    }
}
