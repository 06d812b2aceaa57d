/*
 * Bundles what CarpoolOrderConfirmScene reads: the marker model, car-sliding getters, walk-route
 * settings, the station list and an optional selection callback. The scene writes
 * walkRouteParam.start and destination back into this object, so the caller and the scene share
 * mutable state.
 */
package com.didi.map.flow.scene.order.confirm.carpool;

import com.didi.common.map.model.Marker;
import com.didi.map.flow.component.walkroute.WalkRouteParam;
import com.didi.map.flow.model.StartEndMarkerModel;
import com.didi.map.flow.scene.global.IBizIdGetter;
import com.didi.map.flow.scene.global.IPaddingGetter;
import com.didi.map.flow.scene.mainpage.car.ICapacitiesGetter;
import com.didi.map.flow.scene.mainpage.car.ICarBitmapDescriptor;
import com.didi.travel.psnger.model.response.FlierPoolStationModel;

import java.util.List;

public class CarpoolOrderConfirmSceneParam {

    public StartEndMarkerModel startEndMarkerModel;
    public IBizIdGetter bizId;
    public ICapacitiesGetter capacities;
    public WalkRouteParam walkRouteParam;
    public ICarBitmapDescriptor bitmap;
    public IPaddingGetter getter;
    public List<FlierPoolStationModel> stations;

    /**
     * 是否展示拼车候车点提示
     */
    public boolean isShowPoolstationTips;

    /**
     * 是否需要动画
     */
    public boolean isAnim;

    /**
     * Called when a tapped station becomes the newly selected one, with the tapped marker and its
     * station model.
     */
    public interface  StationSelectedCallback{
        void onStationSelected(Marker marker,FlierPoolStationModel station);
    }
    public StationSelectedCallback  cb;

}
