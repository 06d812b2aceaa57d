/*
 * Reads one address entry from a response object: its name, its address text, its coordinates and
 * a POI id stored under the snake_case key poi_id.
 */
package com.didi.travel.psnger.model.response;

import com.didi.hotpatch.Hack;
import com.didi.travel.psnger.net.base.BaseObject;

import org.json.JSONObject;

public class CarUpdateAddress extends BaseObject {
    public String address;
    public double lat;
    public double lng;
    public String name;
    public String poiId;

    public CarUpdateAddress() {
        // Hotpatch class reference; never runs
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {
            }
        }
    }

    protected void parse(JSONObject object) {
        super.parse(object);
        this.address = object.optString("address");
        this.name = object.optString("name");
        // optDouble yields NaN, not 0, when lat or lng is missing or not numeric, so callers need
        // Double.isNaN to detect an absent coordinate.
        this.lat = object.optDouble("lat");
        this.lng = object.optDouble("lng");
        this.poiId = object.optString("poi_id");
    }
}
