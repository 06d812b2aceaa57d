/*
 * Drives the carpool order-confirm map. enter() first runs ComponentManager's scene-change filter
 * with the location and start/end marker IDs, then builds the my-location, start/end marker,
 * carpool station marker, walking route and sliding car components from the shared param object.
 * Tapping a station that is not already selected redraws the walk route to it, moves the start
 * marker there and reports the choice through the param callback. Info-window and best-view calls
 * act only while entered is true; enter() sets it last and leave() clears it first.
 */
package com.didi.map.flow.scene.order.confirm.carpool;

import android.support.annotation.NonNull;
import android.view.View;

import com.didi.common.map.MapView;
import com.didi.common.map.internal.IMapElement;
import com.didi.common.map.model.LatLng;
import com.didi.common.map.model.Marker;
import com.didi.common.map.model.Padding;
import com.didi.common.map.util.CollectionUtil;
import com.didi.loc.business.LocationHelper;
import com.didi.map.flow.component.ComponentManager;
import com.didi.map.flow.component.address.StartEndMarker;
import com.didi.map.flow.component.mylocation.LocationParam;
import com.didi.map.flow.component.mylocation.MyLocation;
import com.didi.map.flow.component.sliding.CarSliding;
import com.didi.map.flow.component.sliding.CarSlidingParam;
import com.didi.map.flow.component.walkroute.WalkRoute;
import com.didi.map.flow.scene.IScene;
import com.didi.map.flow.utils.BestViewUtil;
import com.didi.map.flow.utils.LatlngUtil;
import com.didi.map.flow.utils.MapUtil;
import com.didi.map.flow.widget.CarPoolStationMarkerManager;
import com.didi.travel.psnger.model.response.FlierPoolStationModel;
import com.didichuxing.apollo.sdk.Apollo;
import com.didichuxing.bigdata.dp.locsdk.DIDILocation;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CarpoolOrderConfirmScene implements IScene, ICarpoolOrderConfirmControler {



    private CarpoolOrderConfirmSceneParam param;
    private MapView mapView;
    /**
     * True from the end of enter() until the start of leave(); before entering or after leaving,
     * the controller methods do nothing or return false.
     */
    private boolean entered;

    private WalkRoute walkRoute;
    private MyLocation myLocation;
    private StartEndMarker startEndMarker;
    private CarSliding carSliding;
    private CarPoolStationMarkerManager stationMarkerManager;
    /**
     * The station the user last picked, compared by poiId ignoring case so that repeated taps on
     * it are skipped; leave() does not reset it.
     */
    private FlierPoolStationModel selectedStation;


    /**
     * Only stores references; no map component exists until enter() runs.
     */
    public CarpoolOrderConfirmScene(CarpoolOrderConfirmSceneParam param, MapView mapView) {
        this.param = param;
        this.mapView = mapView;
    }

    @Override
    public String getID() {
        return "CARPOOL_ORDER_CONFIRM_SCENE";
    }

    @Override
    public void enter() {
        // Passes the IDs of the location and start/end marker components to ComponentManager's
        // scene-change filtering before this scene creates its own components.
        ComponentManager.getInstance().filterComponentsWhenSceneChanged(Arrays.asList(new String[]{"LOCATION_ID", "START_END_MARKER_ID"}), null);
        //my location
        myLocation = ComponentManager.getInstance().createMyLocationComponent(new LocationParam(mapView.getMap(), mapView.getContext()));
        myLocation.show();

        //start marker
        startEndMarker = ComponentManager.getInstance().createStartEndMarkerComponent(param.startEndMarkerModel, mapView);
        startEndMarker.show();

        //pool station markers and walk route
        stationMarkerManager = new CarPoolStationMarkerManager(mapView.getContext(), mapView);
        stationMarkerManager.clear();
        stationMarkerManager.showPoolStationMarkers(param.stations, true, createStationClickListener());
        // With a null end, the route keeps the destination already held in param.walkRouteParam,
        // so the first route goes to whatever the caller preset there.
        updateWalkRoute(null);

        //car sliding
        carSliding = ComponentManager.getInstance().createCarSlidingComponent(new CarSlidingParam(mapView.getMap(),
                param.bitmap, param.bizId, param.capacities, 10000));
        carSliding.show();
        // Cars are rendered around the start point of the marker model, not around any selected
        // station.
        carSliding.render(param.startEndMarkerModel.start);

        // Set only after every component exists, so controller calls made during setup are still
        // ignored.
        entered = true;
    }

    /**
     * 更新步行路径
     */
    private void updateWalkRoute(LatLng end) {
        // The route object is reused: the first call creates it, and later calls destroy the old
        // drawing before the new one is created.
        if (walkRoute == null)
            walkRoute = new WalkRoute(mapView);
        else
            walkRoute.destroy();

        // The start follows the last known device location when there is one; otherwise the
        // previous start stays. Both start and destination are written into the shared param, so
        // later calls inherit them.
        DIDILocation location = LocationHelper.getInstance(mapView.getContext()).getLastLocation();
        if (location != null)
            param.walkRouteParam.start = new LatLng(location.getLatitude(), location.getLongitude());
        if (end != null)
            param.walkRouteParam.destination = end;
        walkRoute.create(param.walkRouteParam);
    }


    private CarPoolStationMarkerManager.CarpoolStationMarkerClickListener createStationClickListener() {
        return new CarPoolStationMarkerManager.CarpoolStationMarkerClickListener() {
            @Override
            public void onClick(Marker marker, String poiId, FlierPoolStationModel mStation, List<Marker> elements, boolean isPoolStationEnable) {
                // Acts only when nothing is selected yet or the tapped poiId differs ignoring
                // case. For example, with "A1" selected, a tap on "a1" is ignored, while a tap on
                // "B2" redraws the route and moves the marker.
                if (selectedStation==null||!selectedStation.poiId.equalsIgnoreCase(mStation.poiId)) {
                    updateWalkRoute(new LatLng(mStation.lat, mStation.lng));
                    // The route is redrawn before selectedStation changes. The start marker then
                    // moves onto the station and keeps the start icon from the marker model.
                    selectedStation = mStation;
                    startEndMarker.updateStartMarker(new LatLng(mStation.lat, mStation.lng), mStation.name,
                            param.startEndMarkerModel.startIconResourceId);
                    // The callback is optional; when cb is null, no notification is sent.
                    if (param.cb!=null){
                        param.cb.onStationSelected(marker,mStation);
                    }
                }
            }
        };
    }

    @Override
    public void leave() {
        // Cleared first so that controller calls arriving during teardown are ignored. Only the
        // walk route, the station markers and the cars are torn down here; myLocation and
        // startEndMarker are not destroyed.
        entered = false;

        if (walkRoute != null) {
            walkRoute.destroy();
        }

        if (stationMarkerManager != null)
            stationMarkerManager.clear();

        if (carSliding != null)
            carSliding.destroy();
    }

    @Override
    public void onResume() {
        // myLocation is used without a null check, so enter() must have run before this is called.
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
        // Returns false when the scene is not entered or has no marker; otherwise it returns the
        // marker component's own result.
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
    public void doBestView(@NonNull Padding normal, @NonNull Padding immerse) {
        if (entered) {
            List<IMapElement> list = new ArrayList<>();
            // Start marker elements are always framed; the branches below decide whether the end
            // marker and the device location are framed too.
            list.addAll(startEndMarker.getStartMapElements());

            // With the remote toggle on, the end marker is framed, and the device location is
            // framed only when the last saved position is under 200 from the start by
            // MapUtil.getLocDistance; for example, 150 is included and 250 is left out. With the
            // toggle off, the device location is always framed and the end marker never is.
            if (Apollo.getToggle("pinche_bestview_include_endmarker").allow()) {
                list.addAll(startEndMarker.getEndMapElements());
                LatLng mLastLatLng = LatlngUtil.getLastLatLng(mapView.getContext().getApplicationContext());
                if (mLastLatLng != null &&
                        MapUtil.getLocDistance(mLastLatLng, param.startEndMarkerModel.start) < 200f) {
                    list.addAll(myLocation.getMyLocationMarkers());
                }
            } else {
                list.addAll(myLocation.getMyLocationMarkers());
            }

            if (walkRoute != null) {
                List<IMapElement> walkmarks = walkRoute.getIMapElements();
                if (walkmarks != null && !CollectionUtil.isEmpty(walkmarks))
                    list.addAll(walkmarks);
            }

            // Every drawn station marker joins the framing, so a widely spread station list widens
            // the view.
            if (stationMarkerManager != null)
                list.addAll(stationMarkerManager.getMapElements());

            // The last padding passed here is derived from normal by MapUtil.getBestPadding.
            BestViewUtil.doBestView(mapView.getMap(),
                    false,
                    list,
                    normal,
                    MapUtil.getBestPadding(mapView.getContext(), normal));
        }
    }

    @Override
    public void doBestView(Padding normal) {
        // The single-padding form supplies that same derived padding and delegates, so the same
        // entered check applies.
        doBestView(normal, MapUtil.getBestPadding(mapView.getContext(), normal));
    }


}
