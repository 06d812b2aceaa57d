/*
 * Base for the map's main-page scene. enter() starts location updates, shows a my-location marker
 * and, when the pin info reports it visible, a departure pin; it also registers a local broadcast
 * receiver for address and city selections. Pin and location events are relayed to the optional
 * callbacks in the param and to subclass hooks. A selected address can move the pin and is held as
 * pending, so that the next pin result landing near it takes on that POI's name and ids. enter()
 * must run before leave(), which unregisters the receiver that enter() registered.
 */
package com.didi.map.flow.scene.mainpage;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import com.didi.common.map.MapView;
import com.didi.common.map.model.LatLng;
import com.didi.common.map.model.Padding;
import com.didi.loc.business.LocationHelper;
import com.didi.map.flow.component.ComponentManager;
import com.didi.map.flow.component.departure.DepartureDB;
import com.didi.map.flow.component.departure.DeparturePin;
import com.didi.map.flow.component.departure.IPinPoiChangedListener;
import com.didi.map.flow.component.departure.LocalPoiStore;
import com.didi.map.flow.component.mylocation.LocationParam;
import com.didi.map.flow.component.mylocation.MyLocation;
import com.didi.map.flow.scene.IScene;
import com.didi.map.flow.scene.global.IPaddingGetter;
import com.didi.map.flow.utils.LatlngUtil;
import com.didi.map.flow.utils.MapUtil;
import com.didi.map.model.DepartureAddress;
import com.didi.sdk.map.mappoiselect.DepartureController;
import com.didichuxing.bigdata.dp.locsdk.DIDILocation;
import com.didichuxing.bigdata.dp.locsdk.ErrInfo;
import com.didichuxing.omega.sdk.Omega;
import com.sdk.poibase.L;
import com.sdk.poibase.model.RpcPoiBaseInfo;
import com.sdk.poibase.model.city.RpcCity;
import com.sdk.poibase.model.recsug.RpcRecSugPoi;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * 地图主界面的模板
 */
public abstract class MainPageScene<T extends MainPageSceneParam> implements IScene {

    /**
     * Source of the callbacks, pin info, biz id and context; poichange and locchange may be null
     * and are checked on every use.
     */
    protected T mParam;
    protected MapView mMapView;

    /**
     * Latest departure point, set when a POI arrives or the pin starts loading. It is cleared on
     * drag start and before each programmatic pin move, so the pending-POI distance check only
     * sees a point reported after that move.
     */
    protected LatLng mCurrDepartureLocation;
    protected DeparturePin mPin;
    protected MyLocation mMyLocation;
    protected LocalBroadcastManager mLocalBroadcastManager;
    protected BroadcastReceiver mBroadcastReceiver;
    /**
     * Read only when an address-selected broadcast arrives: 1 moves the pin to the address, 2
     * sends it to history. It is reset to 0 afterwards, so a value applies to a single selection.
     */
    protected int mAddressType = 0;
    /**
     * Set on the first pause and never cleared here, so every later resume re-shows the
     * components.
     */
    private boolean mPaused = false;
    /**
     * POI chosen through the address broadcast, held until the next pin result or failure. While
     * it is set, drag, loading and failure events are not forwarded to the param's callback.
     */
    private RpcPoiBaseInfo pendingPoiInfo;
    protected IPaddingGetter mPaddingGetter;
    /**
     * True between enter() and leave(); onPause, onResume, resetToCurrentLatlng and setPinPosition
     * do nothing while it is false.
     */
    protected boolean isSceneValid;

    protected IPinPoiChangedListener mPoilistener = new IPinPoiChangedListener() {
        @Override
        public void onPinPoiChanged(DepartureAddress departureAddress) {
            if (departureAddress != null) {
                if (departureAddress.address != null) {
                    // Records the pin's resolved point and passes it to LocalPoiStore together
                    // with the last known device location.
                    mCurrDepartureLocation = new LatLng(departureAddress.address.latitude,
                            departureAddress.address.longitude);
                    LocalPoiStore.updateLocalPoi(departureAddress.address.cityId, mCurrDepartureLocation,
                            LatlngUtil.getLastLatLng(mMapView.getContext()));
                }
            }
            if (mParam.poichange != null) {
                // When a selected POI is pending and the pin settled less than 5 away from it by
                // MapUtil.getLocDistance, the result's address, name, uid, srcTag and searchId are
                // replaced with the selected POI's. For example, if a user picks a POI and the pin
                // lands on that same point, the distance is 0, so the user's chosen name is shown
                // instead of the fetched one.
                if (pendingPoiInfo != null && mCurrDepartureLocation != null) {
                    LatLng pendingLatlng = new LatLng(Double.valueOf(pendingPoiInfo.lat),
                            Double.valueOf(pendingPoiInfo.lng));
                    if (MapUtil.getLocDistance(pendingLatlng, mCurrDepartureLocation) < 5) {
                        departureAddress.address.address = pendingPoiInfo.address;
                        departureAddress.address.displayName = pendingPoiInfo.displayname;
                        departureAddress.address.uid = pendingPoiInfo.poi_id;
                        departureAddress.address.srcTag = pendingPoiInfo.srctag;
                        departureAddress.address.searchId = pendingPoiInfo.searchId;
                    }
                }
                mParam.poichange.onPinPoiChanged(departureAddress);
            }
            // Any result ends the pending selection, whether or not it matched.
            pendingPoiInfo = null;
            departureAddressChanged(departureAddress);
        }

        @Override
        public void onPinFetchPoiFailed(DepartureAddress departureAddress) {
            if (mParam.poichange != null) {
                // A failed fetch is reported only when no selection is pending, matching the drag
                // and loading callbacks.
                if (pendingPoiInfo == null) {
                    mParam.poichange.onPinPoiChanged(departureAddress);
                }
            }
            pendingPoiInfo = null;
            departureAddressChanged(departureAddress);
        }

        @Override
        public void onPinCityChanged(DepartureAddress departureAddress) {
            if (mParam.poichange != null) {
                mParam.poichange.onPinCityChanged(departureAddress);
            }
        }

        @Override
        public void onStartDragging() {
            // Dragging invalidates the last resolved point until a new one arrives.
            mCurrDepartureLocation = null;
            if (mParam.poichange != null) {
                if (pendingPoiInfo == null) {
                    mParam.poichange.onStartDragging();
                }
            }
        }

        @Override
        public void onPinLoading(LatLng startPoint) {
            // The loading start point stands in as the current location, so a pending comparison
            // can use it before the POI resolves.
            mCurrDepartureLocation = startPoint;
            if (mParam.poichange != null) {
                if (pendingPoiInfo == null) {
                    mParam.poichange.onPinLoading(startPoint);
                }
            }
        }
    };

    protected LocationHelper.LocationListener mLocListener = new LocationHelper
            .LocationListener() {
        @Override
        public void onLocating() {
            if (mParam.locchange != null) {
                mParam.locchange.onLocating();
            }

        }

        @Override
        public void onLocationUpdate(DIDILocation location) {
            if (mParam.locchange != null) {
                mParam.locchange.onLocationUpdate(location);
            }
        }

        @Override
        public void onLocationErr(int errType, ErrInfo errInfo) {
            if (mParam.locchange != null) {
                mParam.locchange.onLocationErr(errType, errInfo);
            }
        }

        @Override
        public void onStatusUpdate(String provider, int status, String message) {
            if (mParam.locchange != null) {
                mParam.locchange.onStatusUpdate(provider, status, message);
            }
        }
    };

    protected Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * The receiver is only built here; enter() registers it and leave() unregisters it.
     */
    protected MainPageScene(T param, MapView mapView) {
        mParam = param;
        mMapView = mapView;
        mPaddingGetter = param.pad;

        mBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent != null) {
                    if ("sdk_address_address_selected_action".equals(intent.getAction())) {
                        // Only a result code of -1 is handled; a missing extra defaults to 0 and
                        // is ignored along with any other code.
                        int code = intent.getIntExtra("code", 0);
                        if (code != -1) {
                            return;
                        }
                        handleAddressSelected(intent);
                    }


                    if ("sdk_address_city_selected_action".equals(intent.getAction())) {
                        handleCitySelected(intent);
                    }
                }
            }
        };
    }

    private void handleCitySelected(Intent intent) {
        RpcCity rpcCity = (RpcCity) intent.getSerializableExtra("city");
        // A city equal to the one stored in DepartureDB is only logged and the pin stays put.
        if (rpcCity != null && DepartureDB.getInstance().getCityId() == rpcCity.cityId) {
            L.i("haibo", "The same city id: %s", rpcCity.cityId);
        } else {
            LatLng nearCenterLoc = null;
            // For the city LocalPoiStore last recorded, the pin is centered on the last known
            // device location, falling back to the stored city point. For any other city, the
            // city's own lat and lng are used.
            if (rpcCity != null && rpcCity.cityId == LocalPoiStore.cityId
                    && LocalPoiStore.cityLoc != null) {
                final LatLng lastLatLng = LatlngUtil.getLastLatLng(mMapView.getContext());
                nearCenterLoc = lastLatLng != null ? lastLatLng : LocalPoiStore.cityLoc;
            } else if (rpcCity != null) {
                nearCenterLoc = new LatLng(rpcCity.lat, rpcCity.lng);
            }
            if (mPin != null) {
                // Cleared before the move so stale coordinates don't feed the pending-POI check.
                mCurrDepartureLocation = null;
                mPin.setDepartureLocation(nearCenterLoc, true, getDefaultZoomLevel(),
                        true, true);
            }
        }
    }

    private void handleAddressSelected(Intent intent) {
        RpcRecSugPoi poi = (RpcRecSugPoi) intent.getSerializableExtra("addr");
        int cityId = -1;
        // An unparseable city id leaves -1, and that value is still stored in DepartureDB.
        try {
            cityId = Integer.parseInt(poi.base_info.city_id);
        } catch (Exception e) {
        }

        DepartureDB.getInstance().setCityId(cityId);
        double lat = Double.valueOf(poi.base_info.lat);
        double lon = Double.valueOf(poi.base_info.lng);
        LatLng newLatlng = new LatLng(lat, lon);
        LocalPoiStore.updateLocalPoi(cityId, newLatlng, LatlngUtil.getLastLatLng(mMapView.getContext()));

        // With type 1 the POI is kept as pending, so the pin result it triggers adopts its text
        // and ids. The drag flag is also reset, since this move was not made by the user.
        if (mAddressType == 1
                && mPin != null) {
            pendingPoiInfo = poi.base_info;
            mCurrDepartureLocation = null;
            mPin.setDepartureLocation(newLatlng, true, getDefaultZoomLevel(), false, true);
            DepartureController.setHasDragged(false);
        }

        if (mAddressType == 2) {
            sendHistory(poi.base_info);
        }

        mAddressType = 0;
    }

    protected abstract void sendHistory(RpcPoiBaseInfo base_info);

    @Override
    public String getID() {
        return null;
    }

    @Override
    public void enter() {
        // Location starts before components are built; the same listener is stopped in leave() and
        // onPause() and restarted in onResume().
        LocationHelper.getInstance(mMapView.getContext()).startLocation(mLocListener);
        // The component manager's scene-change filter is given the location and departure
        // component ids.
        ComponentManager.getInstance().filterComponentsWhenSceneChanged(Arrays.asList("LOCATION_ID", "DEPARTURE_ID"), null);
        LocationParam locParam = new LocationParam(mMapView.getMap(), mMapView
                .getContext());
        mMyLocation = ComponentManager.getInstance().createMyLocationComponent(locParam);
        mMyLocation.show();

        if (mParam.pin.getPinVisable()) {
            // The zoom level is written into the param before the pin is created, because the pin
            // is built from mParam.
            mParam.zoomlevel = getDefaultZoomLevel();
            mPin = ComponentManager.getInstance().createDeparturePinComponent(mMapView
                    .getContext(), mMapView.getMap(), mParam);
            mPin.removePinListener(mPoilistener);
            mPin.addPinListener(mPoilistener);
            mPin.show();
        }

        IntentFilter filter = new IntentFilter();
        filter.addAction("sdk_address_address_selected_action");
        filter.addAction("sdk_address_city_selected_action");
        mLocalBroadcastManager = LocalBroadcastManager.getInstance(mParam.context);
        mLocalBroadcastManager.registerReceiver(mBroadcastReceiver, filter);
        // Set last, so the pause and resume guards only pass once the components and receiver
        // exist.
        isSceneValid = true;
    }

    @Override
    public void leave() {
        // Cleared first, so later pause, resume or reset calls are ignored.
        isSceneValid = false;
        if (mPin != null && mPoilistener != null) {
            mPin.removePinListener(mPoilistener);
        }
        mLocalBroadcastManager.unregisterReceiver(mBroadcastReceiver);
        LocationHelper.getInstance(mMapView.getContext()).stopLocation(mLocListener);
    }

    @Override
    public void onResume() {
        L.i("haibo", "onResume");
        if (!isSceneValid) {
            return;
        }

        LocationHelper.getInstance(mMapView.getContext()).startLocation(mLocListener);
        // Components are re-shown only after a real pause, not on a resume that follows enter()
        // directly.
        if (mPaused) {
            if (mMyLocation != null) {
                mMyLocation.show();
            }
            if (mPin != null) {
                mPin.show();
            }
        }
    }

    @Override
    public void onPause() {
        L.i("haibo", "onPause");
        if (!isSceneValid) {
            return;
        }

        LocationHelper.getInstance(mMapView.getContext()).stopLocation(mLocListener);
        mPaused = true;
        if (mMyLocation != null) {
            mMyLocation.hide();
        }
        if (mPin != null) {
            mPin.hide();
        }
    }

    /**
     * Moves the pin back to the point returned by getPinLatlng(true) without animation and removes
     * its bubble. It then clears the drag flag and reports a map_base_back event with the
     * passenger id, phone and product id.
     */
    public void resetToCurrentLatlng(Padding padding) {
        if (!isSceneValid || mPin == null) {
            // scene is invalid or has no pin, can't reset map to current location
            return;
        }

        LatLng currentLatlng = mPin.getPinLatlng(true);
        mPin.removeDepartureBubble(false);
        if (currentLatlng != null) {
            mCurrDepartureLocation = null;
            mPin.setDepartureLocation(currentLatlng, false, getDefaultZoomLevel(),
                    false, true);
        }
        DepartureController.setHasDragged(false);

        Map<String, Object> map = new HashMap<String, Object>();
        map.put("passenger_id", mParam.pin.getPassengerId());
        map.put("phone", mParam.pin.getPhoneNum());
        map.put("product", mParam.bizId.getBizId());
        Omega.trackEvent("map_base_back", map);
    }

    public void setPinPosition(LatLng position) {
        if (isSceneValid && mPin != null) {
            mCurrDepartureLocation = null;
            mPin.setDepartureLocation(position, true, getDefaultZoomLevel(),
                    false, true);
        }
    }

    /**
     * Delegates to the pin and returns false when the scene has no pin.
     */
    public boolean isNearBetweenDepartureAndUserLocation(int metrial) {
        if (mPin != null) {
            return mPin.isNearBetweenDepartureAndUserLocation(metrial);
        }

        return false;
    }

    /**
     * Called after every pin POI result or failure, after the param's callback.
     */
    protected abstract void departureAddressChanged(DepartureAddress departureAddress);

    /**
     * Used for every pin move made here and copied into the param before the pin is created.
     */
    protected abstract Float getDefaultZoomLevel();
}
