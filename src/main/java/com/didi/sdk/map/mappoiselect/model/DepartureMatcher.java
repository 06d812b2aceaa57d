/*
 * Snaps a coordinate to a saved POI's own coordinates when LatLngUtil.isSameLatLng matches them
 * and the caller's position differs from the one the POI was stored with; otherwise the input
 * coordinate comes back unchanged.
 */
package com.didi.sdk.map.mappoiselect.model;

import com.didi.common.map.model.LatLng;
import com.didi.sdk.map.mappoiselect.util.LatLngUtil;
import com.sdk.poibase.model.poi.PoiInfo;

/**
 * 当位置不同且坐标与保存的地点相同时，返回该地点的坐标，否则返回原坐标
 */
public class DepartureMatcher {

    private PoiInfo poiInfo;
    private int position;

    public DepartureMatcher(int position, PoiInfo poiInfo) {
        this.poiInfo = poiInfo;
        this.position = position;
    }

    public LatLng matchDeparture(LatLng sourceLatLng, int targetPosition) {
        LatLng latLng = null;
        // A null POI or an equal position skips matching; when a POI is present its base_info must
        // be non-null.
        if (poiInfo != null && position != targetPosition) {
            LatLng sourceTarget = new LatLng(poiInfo.base_info.lat, poiInfo.base_info.lng);
            if (LatLngUtil.isSameLatLng(sourceTarget, sourceLatLng)) {
                latLng = new LatLng(poiInfo.base_info.lat, poiInfo.base_info.lng);
                return latLng;
            }
        }
        return sourceLatLng;
    }
}
