/*
 * Drives the normal order-confirm map. enter() runs ComponentManager's scene-change filter with
 * the location and start/end marker IDs, then shows the device location, the start and end
 * markers, and sliding cars around the start. Info-window, address-picker and camera-framing calls
 * act only while entered is true. leave() clears that flag and destroys only the cars, while
 * onResume and onPause show and hide the location and the cars.
 */
package com.didi.map.flow.scene.order.confirm.normal;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.view.View;

import com.didi.common.map.MapView;
import com.didi.common.map.internal.IMapElement;
import com.didi.common.map.model.LatLng;
import com.didi.common.map.model.Padding;
import com.didi.map.flow.component.ComponentManager;
import com.didi.map.flow.component.address.StartEndMarker;
import com.didi.map.flow.component.mylocation.LocationParam;
import com.didi.map.flow.component.mylocation.MyLocation;
import com.didi.map.flow.component.sliding.CarSliding;
import com.didi.map.flow.component.sliding.CarSlidingParam;
import com.didi.map.flow.scene.IScene;
import com.didi.map.flow.utils.BestViewUtil;
import com.didi.map.flow.utils.LatlngUtil;
import com.didi.map.flow.utils.MapUtil;
import com.sdk.address.DidiAddressApiFactory;
import com.sdk.address.IDidiAddressApi;
import com.sdk.address.address.AddressException;
import com.sdk.poibase.AddressParam;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class OrderConfirmScene implements IScene, IOrderConfirmControler{

    private OrderConfirmSceneParam param;
    private MapView mapView;
    private boolean entered;

    private MyLocation myLocation;
    private StartEndMarker startEndMarker;
    private CarSliding carSliding;
    /**
     * Address SDK handle built once in the constructor from the map view's context; only
     * startPoiSelector uses it.
     */
    private IDidiAddressApi addressApi;

    public OrderConfirmScene(OrderConfirmSceneParam param, MapView mapView) {
        this.param = param;
        this.mapView = mapView;
        addressApi = DidiAddressApiFactory.createDidiAddress(this.mapView.getContext());
    }

    @Override
    public String getID() {
        return "ORDER_CONFIRM_SCENE";
    }

    @Override
    public void enter() {
        ComponentManager.getInstance().filterComponentsWhenSceneChanged(Arrays.asList(new String[]{"LOCATION_ID", "START_END_MARKER_ID"}), null);


        //my location
        myLocation = ComponentManager.getInstance().createMyLocationComponent(new LocationParam(mapView.getMap(), mapView.getContext()));
        myLocation.show();

        //start marker
        startEndMarker = ComponentManager.getInstance().createStartEndMarkerComponent(param.startEndMarkerModel, mapView);
        startEndMarker.show();

        //car sliding
        carSliding = ComponentManager.getInstance().createCarSlidingComponent(new CarSlidingParam(mapView.getMap(),
                param.bitmap, param.bizId, param.capacities, 10000));
        carSliding.show();
        // Cars render around the start point taken from the param's marker model.
        carSliding.render(param.startEndMarkerModel.start);

        // Set after all components exist; until then every controller method is a no-op.
        entered = true;
    }

    @Override
    public void leave() {
        // Only the cars are destroyed; myLocation and startEndMarker are not torn down here.
        entered = false;

        if (carSliding != null)
            carSliding.destroy();

    }

    @Override
    public void onResume() {
        // myLocation is dereferenced without a check, so enter() must have run first.
        myLocation.show();
        if (carSliding != null)
            carSliding.show();
    }

    @Override
    public void onPause() {
        myLocation.hide();
        if (carSliding != null)
            carSliding.hide();
    }

    @Override
    public boolean showStartMarkerInfoWindow(@NonNull View infoWindow) {
        if (entered && startEndMarker != null)
            return startEndMarker.showStartMarkerInfoWindow(infoWindow);
        return false;
    }

    @Override
    public void removeStartMarkerInfoWindow() {
        if (entered && startEndMarker != null)
            startEndMarker.hideStartMarkerInfoWindow();
    }

    @Override
    public boolean showEndMarkerInfoWindow(@NonNull View infoWindow) {
        if (entered && startEndMarker != null)
            return startEndMarker.showEndMarkerInfoWindow(infoWindow);
        return false;
    }

    @Override
    public void removeEndMarkerInfoWindow() {
        if (entered && startEndMarker != null)
            startEndMarker.hideEndMarkerInfoWindow();
    }

    @Override
    public void startPoiSelector(Activity context, AddressParam param, int requestCode) throws AddressException {
        // Outside the entered window the request is dropped without opening the picker or
        // throwing.
        if (entered)
            addressApi.selectAddress(context, param, requestCode);
    }

    @Override
    public void startPoiSelector(Fragment context, AddressParam param, int requestCode) throws AddressException {
        if (entered)
            addressApi.selectAddress(context, param, requestCode);
    }

    @Override
    public void doBestView(Padding normal) {
        if (entered) {
            List<IMapElement> list = new ArrayList<>();
            // Start and end marker elements are always framed, unlike the carpool scene, where the
            // end marker depends on a toggle.
            list.addAll(startEndMarker.getStartMapElements());
            list.addAll(startEndMarker.getEndMapElements());
            LatLng mLastLatLng = LatlngUtil.getLastLatLng(mapView.getContext().getApplicationContext());
            // The device location is added only when the last saved position is under 200 from the
            // start by MapUtil.getLocDistance; for example, 120 is included and 300 is not.
            if (mLastLatLng != null &&
                    MapUtil.getLocDistance(mLastLatLng, param.startEndMarkerModel.start) < 200f) {
                list.addAll(myLocation.getMyLocationMarkers());
            }

            // The last padding is derived from normal by MapUtil.getBestPadding.
            BestViewUtil.doBestView(mapView.getMap(),
                                    false,
                                    list,
                                    normal,
                                    MapUtil.getBestPadding(mapView.getContext(), normal));
        }
    }


}
