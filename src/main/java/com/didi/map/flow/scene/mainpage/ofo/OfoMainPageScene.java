/*
 * Shows bicycles near the chosen departure point on the main-page map. Each change of departure
 * point starts a query through the scene parameters. A success that still matches the current
 * departure point updates the markers in place and refits the view, while a failure clears them.
 * The marker list is shared by the refresh, best-view and clear steps, and leaving the scene
 * removes the markers and any walk route. The scene also draws a walking route and shows custom
 * info windows, and it forwards departure-pin and bubble calls to the pin.
 */
package com.didi.map.flow.scene.mainpage.ofo;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;

import com.didi.common.map.Map;
import com.didi.common.map.MapView;
import com.didi.common.map.model.LatLng;
import com.didi.common.map.model.Marker;
import com.didi.common.map.model.MarkerOptions;
import com.didi.common.map.model.Padding;
import com.didi.loc.business.LocationHelper;
import com.didi.map.flow.component.walkroute.WalkRoute;
import com.didi.map.flow.component.walkroute.WalkRouteParam;
import com.didi.map.flow.scene.mainpage.MainPageScene;
import com.didi.map.flow.scene.mainpage.ofo.contract.IOfoDataCallback;
import com.didi.map.flow.scene.mainpage.ofo.model.OfoBicycleInfo;
import com.didi.map.flow.utils.BestViewUtil;
import com.didi.map.flow.utils.MapUtil;
import com.didi.map.model.DepartureAddress;
import com.didi.sdk.map.mappoiselect.bubble.DepartureBubble;
import com.didichuxing.bigdata.dp.locsdk.DIDILocation;
import com.sdk.address.address.AddressException;
import com.sdk.poibase.AddressParam;
import com.sdk.poibase.model.RpcPoiBaseInfo;

import java.util.ArrayList;
import java.util.List;

public class OfoMainPageScene extends MainPageScene<OfoSceneParam> implements IOfoSceneController {


    /**
     * Markers now drawn, each paired with the bicycle data it shows; refreshMarkers replaces this
     * list and clearMarkers empties it.
     */
    private ArrayList<BicycleMarker> bicycleMarkers = new ArrayList<>();

    @Override
    public String getID() {
        return "OFO_MAINPAGE_SCENE_ID";
    }

    public OfoMainPageScene(OfoSceneParam sceneParam, MapView mapView) {
        super(sceneParam, mapView);
    }

    @Override
    public void enter() {
        super.enter();
    }

    @Override
    protected void departureAddressChanged(DepartureAddress address) {
        // 出发地变化后，重新检索附近车辆的位置
        requestBicycles(address);
    }

    @Override
    protected void sendHistory(RpcPoiBaseInfo mRpcPoiBaseInfo) {
        //不发送历史记录
    }

    @Override
    protected Float getDefaultZoomLevel() {
        // Same zoom that doBestView passes to BestViewUtil.
        return 19.2f;
    }

    @Override
    public void leave() {
        // Removes this scene's map objects before the base class handles leaving.
        clearMarkers();
        removeWalkRoute();
        super.leave();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }


    @Override
    public void doBestView(Padding customPadding) {
        // Does nothing once the scene is invalid, and also when the pin has no location, because
        // the pin is the view's center.
        if (!isSceneValid) {
            return;
        }
        LatLng center;
        if (null != (center = mPin.getPinLatlng(false))) {
            // Only bicycle markers with a known position are fitted; the pin is passed separately
            // as the center.
            List<LatLng> pointList = new ArrayList<>();
            for (BicycleMarker marker : bicycleMarkers) {
                if (null != marker.marker.getPosition()) {
                    pointList.add(marker.marker.getPosition());
                }
            }
            // 最佳视野在上下左右各留50px
            Padding belowPadding = new Padding(50, 50, 50, 50);
            // Caller padding adds to the 50px margin, so a custom bottom of 300 gives a bottom of
            // 350.
            if (customPadding != null) {
                belowPadding.left += customPadding.left;
                belowPadding.right += customPadding.right;
                belowPadding.bottom += customPadding.bottom;
                belowPadding.top += customPadding.top;
            }
            BestViewUtil.doBestView(mMapView.getMap(), center, 19.2f, pointList, MapUtil.getMainPageDefaultPadding(mMapView.getContext()), belowPadding);
        }
    }

    /**
     * Reconciles the drawn markers with a new bicycle list, matching entries by the bicycle data's
     * equals. With old markers A and B and a list of B' and C, B's marker moves to B' and is kept,
     * A is removed from the map, and C gets a new marker, giving [B, C]. A null list removes every
     * marker. Matched entries are removed from the passed list itself, so the caller's list
     * changes.
     */
    private void refreshMarkers(ArrayList<OfoBicycleInfo> bicycles) {
        ArrayList<BicycleMarker> dest = new ArrayList<>();
        ArrayList<OfoBicycleInfo> source;
        if (bicycles == null) {
            source = new ArrayList<>();
        } else {
            source = bicycles;
        }
        for (BicycleMarker marker : bicycleMarkers) {
            if (source.contains(marker.info)) {
                OfoBicycleInfo info = source.get(source.indexOf(marker.info));
                marker.marker.setPosition(info.latLng);
                marker.info = info;
                dest.add(marker);
                // Removing the matched entry leaves only unseen bicycles in source for the loop
                // below.
                source.remove(info);
                continue;
            }
            mMapView.getMap().remove(marker.marker);
        }

        for (final OfoBicycleInfo bicycle : source) {
            // Bicycles with no position get no marker and are left out of the new list.
            if (null == bicycle.latLng) {
                continue;
            }
            Marker marker;
            // A non-empty tag is passed to the map with the marker; otherwise the marker is added
            // untagged.
            if (!TextUtils.isEmpty(bicycle.tag)) {
                marker = mMapView.getMap().addMarker(bicycle.tag, new MarkerOptions().icon(bicycle.bitmapDescriptor).position(bicycle.latLng));
            } else {
                marker = mMapView.getMap().addMarker(new MarkerOptions().icon(bicycle.bitmapDescriptor).position(bicycle.latLng));
            }
            marker.setOnMarkerClickListener(new Map.OnMarkerClickListener() {
                @Override
                public boolean onMarkerClick(Marker marker) {
                    // Without a click listener the click reports false; otherwise the listener's
                    // answer is returned.
                    return null != mParam.ofoClickedListener && mParam.ofoClickedListener.onOfoClicked(marker, bicycle);
                }
            });
            BicycleMarker bicycleMarker = new BicycleMarker(marker, bicycle);
            dest.add(bicycleMarker);
        }

        bicycleMarkers = dest;
    }

    /**
     * Answers may arrive after the departure point has moved again, so the callback checks each
     * one against the current point.
     */
    private void requestBicycles(DepartureAddress address) {
        if (!isSceneValid || null == mParam || mParam.ofoQuery == null) {
            return;
        }
        mParam.ofoQuery.doQuery(address, new IOfoDataCallback() {
            @Override
            public void onSuccess(DepartureAddress address, ArrayList<OfoBicycleInfo> bicycles) {
                // A stale answer is dropped: its address must give a LatLng equal to
                // mCurrDepartureLocation, otherwise the markers would show bicycles around an old
                // point.
                if (!isSceneValid
                        || address == null
                        || address.getAddress() == null
                        || mCurrDepartureLocation == null
                        || !new LatLng(address.
                        getAddress().latitude, address.getAddress().longitude)
                        .equals(mCurrDepartureLocation)) {
                    return;
                }
                refreshMarkers(bicycles);
                // Padding from the scene parameters, if any, is added on top of the 50px margin.
                Padding customPadding = mParam.pad != null ? mParam.pad.getPadding() : null;
                doBestView(customPadding);
            }

            @Override
            public void onFailure() {
                // A failure empties the map of bicycle markers rather than leaving markers from an
                // earlier point.
                if (isSceneValid) {
                    clearMarkers();
                }
            }
        });
    }

    /**
     * Removes each marker from the map before emptying the list, so no marker stays drawn without
     * being tracked.
     */
    private void clearMarkers() {
        for (BicycleMarker marker : bicycleMarkers) {
            mMapView.getMap().remove(marker.marker);
        }
        bicycleMarkers.clear();
    }

    @Override
    public void startPoiSelector(Activity activity, AddressParam mParam, int requestCode) throws AddressException {

    }

    @Override
    public void startPoiSelector(Fragment mFragment, AddressParam mParam, int requestCode) throws AddressException {
    }

    @Override
    public <T extends DepartureBubble> T createBubble(Class bubbleClass) {
        return mPin.createDepartureBubble(bubbleClass);
    }

    @Override
    public void removeBubble() {
        mPin.removeDepartureBubble();
    }

    /**
     * Ties a map marker to the bicycle data it draws; the data is replaced when a refresh matches
     * it.
     */
    class BicycleMarker {
        private Marker marker;
        private OfoBicycleInfo info;

        public BicycleMarker(Marker marker, OfoBicycleInfo info) {
            this.marker = marker;
            this.info = info;
        }
    }

    /**
     * Created on first use and reused; each new route destroys the previous one first.
     */
    private WalkRoute walkRoute;

    @Override
    public void addWalkRoute(WalkRouteParam param) {
        if (param == null || param.destination == null) {
            return;
        }
        if (walkRoute == null) {
            walkRoute = new WalkRoute(mMapView);
        } else {
            walkRoute.destroy();
        }
        if (param.start == null) {
            // Without a given start, the last known device location is used; if there is none,
            // start stays null when the route is created. Setting start writes into the caller's
            // param.
            DIDILocation location = LocationHelper.getInstance(mMapView.getContext()).getLastLocation();
            if (location != null) {
                param.start = new LatLng(location.getLatitude(), location.getLongitude());
            }
        }
        walkRoute.create(param);
    }

    @Override
    public void removeWalkRoute() {
        // Only destroys the route; the instance is kept for the next addWalkRoute.
        if (walkRoute != null) {
            walkRoute.destroy();
        }
    }

    @Override
    public boolean showMarkerInfoWindow(Marker marker, final View view) {
        if (marker != null && view != null) {
            // The adapter returns the given view as the whole window and supplies no separate
            // contents.
            marker.setInfoWindowAdapter(new Map.InfoWindowAdapter() {
                @Override
                public View[] getInfoWindow(Marker marker, Position markerPosition) {
                    return new View[]{view};
                }

                @Override
                public View getInfoContents(Marker marker, Position markerPosition) {
                    return null;
                }
            });
            marker.showInfoWindow();
            return true;
        }
        return false;
    }

    @Override
    public void doBestView(List<LatLng> pointList, Padding customPadding) {
        //忽略传入的点，按当前车辆标记计算最佳视野
        doBestView(customPadding);
    }

    @Override
    public void showDeparture(boolean needAnim) {
        if (mPin != null) {
            //needAnim暂未使用
            mPin.show();
        }

    }

    @Override
    public void hideDeparture() {
        if (mPin != null) {
            mPin.hideDeparture();
        }
    }
}
