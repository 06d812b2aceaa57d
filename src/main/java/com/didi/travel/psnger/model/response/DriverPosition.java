package com.didi.travel.psnger.model.response;

import com.didi.travel.psnger.net.base.BaseObject;
import com.didi.travel.psnger.net.pb.Coordinate;
import com.didi.travel.psnger.net.pb.DriverPos;
import com.didi.travel.psnger.net.push.PushParse;
import com.squareup.wire.Wire;

import org.json.JSONObject;

import java.io.IOException;

/**
 * Where the order's driver is (lat, lng as text), how far away (distance, shown when
 * distanceEnabled is 1) and in how many minutes he arrives.
 */
public class DriverPosition extends BaseObject implements PushParse<DriverPosition> {
    public String lat;
    public String lng;
    public String distance;
    public int distanceEnabled;
    public int arrivedTime;

    @Override
    public void parse(JSONObject obj) {
        super.parse(obj);
        if (obj == null) {
            return;
        }
        lat = obj.optString("lat");
        lng = obj.optString("lng");
        distance = obj.optString("distance");
        distanceEnabled = obj.optInt("distance_enabled");
        arrivedTime = obj.optInt("arrived_time");
    }

    /**
     * The position a push carries (a DriverPos message), or null when it can't be read.
     */
    @Override
    public DriverPosition parseByte(byte[] data) {
        DriverPos pos;
        try {
            pos = new Wire().parseFrom(data, DriverPos.class);
        } catch (IOException e) {
            return null;
        }
        DriverPosition position = new DriverPosition();
        position.arrivedTime = Wire.get(pos.arrived_time, DriverPos.DEFAULT_ARRIVED_TIME);
        position.distance = String.valueOf(Wire.get(pos.distance, DriverPos.DEFAULT_DISTANCE));
        position.distanceEnabled = Wire.get(pos.distance_enabled, DriverPos.DEFAULT_DISTANCE_ENABLED);
        Coordinate coordinate = pos.pos;
        if (coordinate != null) {
            position.lat = String.valueOf(Wire.get(coordinate.y, Coordinate.DEFAULT_Y));
            position.lng = String.valueOf(Wire.get(coordinate.x, Coordinate.DEFAULT_X));
        }
        return position;
    }
}
