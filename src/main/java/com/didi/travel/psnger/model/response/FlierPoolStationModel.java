package com.didi.travel.psnger.model.response;

import com.didi.travel.psnger.net.base.BaseObject;

import org.json.JSONObject;

/**
 * A carpool meeting station: its place (poi id, name, position) and whether it is the chosen one
 * (selected 1).
 */
public class FlierPoolStationModel extends BaseObject {
    public String poiId;
    public String name;
    public double lat;
    public double lng;
    public int selected;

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
    }
}
