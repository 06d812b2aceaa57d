package com.didi.map.flow.component.departure;

import com.didi.common.map.model.LatLng;
import com.didi.map.model.DepartureAddress;

/**
 * What happens to the departure pin: a drag starts, the address of the point under it is being
 * fetched, fetched, or could not be, and the pin moved into another city.
 */
public interface IPinPoiChangedListener {

    void onStartDragging();

    void onPinLoading(LatLng pinPoint);

    void onPinPoiChanged(DepartureAddress departureAddress);

    void onPinFetchPoiFailed(DepartureAddress departureAddress);

    void onPinCityChanged(DepartureAddress departureAddress);
}
