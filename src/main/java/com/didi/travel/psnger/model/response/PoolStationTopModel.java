/*
 * Wraps a pool station model built from the nested station_info object of a response.
 */
package com.didi.travel.psnger.model.response;

import com.didi.travel.psnger.net.base.BaseObject;

import org.json.JSONObject;

public class PoolStationTopModel extends BaseObject{
    public FlierPoolStationModel stationModel;

    @Override
    public void parse(JSONObject json) {
        super.parse(json);
        if (json != null && json.has("station_info")) {
            JSONObject stationJson = json.optJSONObject("station_info");
            // optJSONObject gives null when station_info is not an object, so stationModel then
            // stays null.
            if(stationJson != null) {
                stationModel = new FlierPoolStationModel();
                stationModel.parse(stationJson);
            }
        }
    }
}
