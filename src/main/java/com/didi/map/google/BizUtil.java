/*
 * Decodes a delta-encoded point message into a list of map coordinates.
 */
package com.didi.map.google;

import com.didi.map.google.proto.DiffGeoPoints;
import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class BizUtil {

    /**
     * Gives an empty list for null input or no base, and just the base point if dlats and dlngs
     * differ in length. Deltas, in hundredths of a unit, add to a running total that is divided by
     * 100000: base lat 3990000 gives 39.9, then a delta of 150 gives 39.900015.
     */
    public static List<LatLng> getLatLngListFromDiffGeoPoints(DiffGeoPoints pointsProto) {
        //解析主起点和偏移点经纬度集合
        List<LatLng> latLngList = new ArrayList<>();
        if (null != pointsProto && null != pointsProto.base) {
            double latKey = pointsProto.base.lat.floatValue();
            double lngKey = pointsProto.base.lng.floatValue();
            LatLng basePoint = new LatLng(latKey / 100000, lngKey / 100000);
            latLngList.add(basePoint);
            if (pointsProto.dlats.size() == pointsProto.dlngs.size()) {
                for (int i = 0; i < pointsProto.dlats.size(); i++) {
                    latKey += pointsProto.dlats.get(i).intValue() / 100.0;
                    lngKey += pointsProto.dlngs.get(i).intValue() / 100.0;
                    LatLng latLng = new LatLng(latKey / 100000, lngKey / 100000);
                    latLngList.add(latLng);
                }
            }
        }
        return latLngList;
    }
}
