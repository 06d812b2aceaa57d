/*
 * Gives empty bodies to five pin callbacks of IPinPoiChangedListener, so a subclass overrides only
 * the drag, loading, POI, failure or city events it handles.
 */
package com.didi.map.flow.component.departure;

import com.didi.common.map.model.LatLng;
import com.didi.map.model.DepartureAddress;

public abstract class BasePinPoiChangedListener implements IPinPoiChangedListener {

    @Override
    public void onStartDragging() {

    }

    @Override
    public void onPinLoading(LatLng pinPoint) {

    }

    @Override
    public void onPinPoiChanged(DepartureAddress departureAddress) {

    }

    /* 逆地址解析失败 */

    @Override
    public void onPinFetchPoiFailed(DepartureAddress departureAddress) {

    }

    @Override
    public void onPinCityChanged(DepartureAddress departureAddress) {

    }
}
