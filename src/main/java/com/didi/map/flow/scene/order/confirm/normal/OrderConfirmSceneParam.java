/*
 * Carries the inputs for OrderConfirmScene: a start/end marker model, plus getters for business
 * id, capacities, car icons and padding.
 */
package com.didi.map.flow.scene.order.confirm.normal;

import android.support.annotation.DrawableRes;

import com.didi.common.map.model.LatLng;
import com.didi.map.flow.model.StartEndMarkerModel;
import com.didi.map.flow.scene.global.IBizIdGetter;
import com.didi.map.flow.scene.global.IPaddingGetter;
import com.didi.map.flow.scene.mainpage.car.ICapacitiesGetter;
import com.didi.map.flow.scene.mainpage.car.ICarBitmapDescriptor;

public class OrderConfirmSceneParam {

    public StartEndMarkerModel startEndMarkerModel;

    public IBizIdGetter bizId;

    public ICapacitiesGetter capacities;

    public ICarBitmapDescriptor bitmap;
    public IPaddingGetter getter;


    /**
     * Builds the StartEndMarkerModel from the start and end positions, names and drawable icon
     * ids, in that order. The four getters are stored as given, without null checks, and
     * OrderConfirmScene later passes the business-id, capacity and icon getters into the
     * car-sliding component.
     */
    public OrderConfirmSceneParam(LatLng start, String startName, @DrawableRes int startResId,
                                   LatLng end, String endName, @DrawableRes int endResId, IPaddingGetter getter,
                                   IBizIdGetter bizId, ICapacitiesGetter capacities,
                                   ICarBitmapDescriptor bitmap) {
        this.startEndMarkerModel = new StartEndMarkerModel(start, startName, startResId, end, endName, endResId);
        this.getter = getter;
        this.bizId = bizId;
        this.capacities = capacities;
        this.bitmap = bitmap;
    }
}
