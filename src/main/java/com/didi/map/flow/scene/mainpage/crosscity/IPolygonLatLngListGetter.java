package com.didi.map.flow.scene.mainpage.crosscity;

import java.util.List;

/**
 * The host's areas (polygons) the cross-city scene draws when it enters.
 */
public interface IPolygonLatLngListGetter {
    List<PolygonParam> getLatLngList();
}
