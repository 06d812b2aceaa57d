package com.didi.map.flow.scene.mainpage.crosscity;

import com.didi.map.flow.scene.mainpage.car.ICarMainPageController;

import java.util.List;

/**
 * The cross-city main page's controls: the car main page's, plus the areas drawn on the map.
 */
public interface ICrossCityPageController extends ICarMainPageController {

    /**
     * Replaces the areas drawn; null or empty clears them.
     */
    void setPolygonLatLngList(List<PolygonParam> polygons);
}
