/*
 * Drives the main-page departure pin: it wraps a DepartureController, feeds it device locations,
 * decides where the pin should sit on each show, and relays the controller's address callbacks to
 * registered IPinPoiChangedListeners. create() must run first because it builds the controller and
 * the location and station listeners; show() starts location updates and places the pin, while
 * hide() and destroy() stop them. Placement state lives in the DepartureDB singleton (pin point,
 * reverse-geocode point, user-set flag, poi time, city id). The location callback,
 * setDepartureLocation and the controller callbacks all read and rewrite it. A static
 * firstStationSet flag lets the first reverse-station result move the pin only once across every
 * instance.
 */
package com.didi.map.flow.component.departure;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;

import com.didi.common.map.Map;
import com.didi.common.map.model.LatLng;
import com.didi.common.map.util.CollectionUtil;
import com.didi.loc.business.LocationHelper;
import com.didi.loc.business.locatepoi.LocatePoiListener;
import com.didi.map.flow.R;
import com.didi.map.flow.component.IComponent;
import com.didi.map.flow.scene.mainpage.MainPageSceneParam;
import com.didi.map.flow.utils.MapFlowApolloUtils;
import com.didi.map.flow.utils.MapUtil;
import com.didi.map.model.AboardInfo;
import com.didi.map.model.Address;
import com.didi.sdk.map.language.LocaleCodeHolder;
import com.didi.sdk.map.mappoiselect.DepartureController;
import com.didi.sdk.map.mappoiselect.bubble.DepartureBubble;
import com.didi.sdk.map.mappoiselect.extra.IDepartureParamModel;
import com.didi.sdk.map.mappoiselect.model.DepartureAddress;
import com.didi.sdk.map.mappoiselect.model.Location;
import com.didichuxing.bigdata.dp.locsdk.DIDILocation;
import com.didichuxing.bigdata.dp.locsdk.ErrInfo;
import com.sdk.poibase.L;
import com.sdk.poibase.TrackMainPageElementLaunch;
import com.sdk.poibase.model.poi.PoiBaseInfo;
import com.sdk.poibase.model.poi.PoiInfo;
import com.sdk.poibase.model.poi.ReverseStationsInfo;

import java.util.ArrayList;
import java.util.Iterator;

public class DeparturePin implements IComponent<MainPageSceneParam>, DepartureController.OnDepartureAddressChangedListener {
    /**
     * Shared by all instances; once any path here sets it to true, nothing in this class sets it
     * back, so first-station placement happens at most once per process.
     */
    private static boolean firstStationSet = false;
    private static final int ACCURACY_LIMIT = 200;
    private MainPageSceneParam sceneParam;
    private Context context;
    private Map map;
    private DepartureController departureController;
    /**
     * Notified in insertion order by the controller callbacks below; add and remove lock on the
     * list itself.
     */
    private ArrayList<IPinPoiChangedListener> pinListeners;
    private LocationHelper.LocationListener locationListener;
    private MapGestureHandler mapGestureHandler;
    /**
     * Set to the STATUS_* constants by show, hide and destroy; setDepartureLocation queues its
     * request unless this equals STATUS_SHOW.
     */
    private int status;
    /**
     * Holds at most one queued setDepartureLocation request. A newer call while hidden overwrites
     * it, and updateAndStartDeparture consumes and clears it.
     */
    private PendingDeparture pendingDeparture;
    /**
     * True once the pin has been moved to the device location during the current show. While
     * false, fixes that need no move still emit the launch tracking events. hide resets it.
     */
    private boolean pinMovedToLocation = false;
    private LocatePoiListener locatePoiListener;

    public DeparturePin(Context context, Map map) {
        this.context = context;
        this.map = map;
        this.pinListeners = new ArrayList();
        this.mapGestureHandler = new MapGestureHandler();
    }

    public String getID() {
        return "DEPARTURE_ID";
    }

    public int getStatus() {
        return this.status;
    }

    /**
     * Builds the controller and the two listeners but starts nothing; location updates begin only
     * in show.
     */
    public boolean create(MainPageSceneParam sceneParam) {
        this.sceneParam = sceneParam;
        this.map.addOnMapGestureListener(this.mapGestureHandler);
        // The getters read sceneParam on every call, so a later update() with a new param changes
        // what the controller sees without rebuilding it.
        IDepartureParamModel paramModel = new IDepartureParamModel() {
            public Context getContext() {
                return DeparturePin.this.context;
            }

            public Map getMap() {
                return DeparturePin.this.map;
            }

            public int getBizId() {
                return DeparturePin.this.sceneParam.bizId.getBizId();
            }

            public boolean isPassengerApp() {
                return true;
            }

            public String getMapSdkType() {
                return MapUtil.convert2MapType(DeparturePin.this.map.getMapVendor());
            }

            public String getCoordinateType() {
                return MapUtil.convert2CooradinateType(DeparturePin.this.map.getMapVendor());
            }

            public String getToken() {
                return DeparturePin.this.sceneParam.pin.getToken();
            }

            public String getPhone() {
                return DeparturePin.this.sceneParam.pin.getPhoneNum();
            }

            public String getPassengerId() {
                return DeparturePin.this.sceneParam.pin.getPassengerId();
            }

            public long getDepartureTime() {
                return DeparturePin.this.sceneParam.pin.getDepartureTime();
            }
        };
        this.departureController = new DepartureController(paramModel);
        this.departureController.setShowRecommendDeparture(this.sceneParam.pin.getRecommendVisable());
        this.departureController.addDepartureAddressChangedListener(this);
        this.locationListener = new LocationHelper.LocationListener() {
            public void onLocationUpdate(DIDILocation location) {
                LatLng lng = new LatLng(location.getLatitude(), location.getLongitude());
                DeparturePin.this.departureController.updateCurrentLocation(DeparturePin.this.convertLocation(location));
                TrackMainPageElementLaunch.getInstance().trackLocAvatorFirstShow(location.getLongitude(), location.getLatitude());
                // Moves the pin only when checkNeedRgeo reports the stored reverse-geocode point
                // missing or too far from this fix. The DB is cleared first so the old pin point
                // cannot be reused, and this fix becomes the reference for the next distance
                // check.
                if(DeparturePin.this.checkNeedRgeo(lng)) {
                    DepartureDB.getInstance().clear();
                    DepartureDB.getInstance().setRgeoLatlng(lng);
                    L.i("LocationDeparture", "loc change move to: %s", new Object[]{lng});
                    DeparturePin.this.departureController.changeDepartureLocation(lng, MapUtil.getMainPageDefaultPadding(DeparturePin.this.context), true, true, true, DeparturePin.this.sceneParam.zoomlevel);
                    DeparturePin.this.pinMovedToLocation = true;
                } else if(!DeparturePin.this.pinMovedToLocation) {
                    TrackMainPageElementLaunch.getInstance().trackPinRequest(location.getLongitude(), location.getLatitude(), -1L);
                    TrackMainPageElementLaunch.getInstance().trackPinResponse(location.getLongitude(), location.getLatitude(), -1, -1L);
                    TrackMainPageElementLaunch.getInstance().trackAnnotationUpdate(location.getLongitude(), location.getLatitude(), -1L);
                    TrackMainPageElementLaunch.getInstance().uploadTrack();
                }

            }

            public void onLocating() {
            }

            public void onStatusUpdate(String s, int i, String s1) {
            }

            public void onLocationErr(int ret, ErrInfo errInfo) {
            }
        };
        // Fires when the reverse-station lookup finishes after show found no cached result; only
        // the first result across all instances moves the pin.
        this.locatePoiListener = new LocatePoiListener() {
            @Override
            public void onDepartureStationsSucess(ReverseStationsInfo reverseStationsInfo) {
                if(!DeparturePin.firstStationSet) {
                    LatLng lng = new LatLng(reverseStationsInfo.getDepartureAddress().base_info.lat, reverseStationsInfo.getDepartureAddress().base_info.lng);
                    DepartureDB.getInstance().setRgeoLatlng(lng);
                    L.i("LocationDeparture", "set first reverserStation in listener of DeparturePin");
                    DeparturePin.this.departureController.changeDepartureLocation(reverseStationsInfo, null, null);
                    DeparturePin.firstStationSet = true;
                }
            }

            @Override
            public void onDepartureStationsErr(int i) {

            }
        };
        return true;
    }

    /**
     * Starts location updates, then places the pin at once from cached data; fresh fixes arrive
     * later through locationListener.
     */
    public void show() {
        LocationHelper.getInstance(this.context).startLocation(this.locationListener);
        this.status = STATUS_SHOW;
        this.updateAndStartDeparture();
    }

    /**
     * Chooses the pin position in this order: the cached first reverse-station result (only while
     * firstStationSet is false), then a queued pending request, then the DB point picked by
     * chooseDepartureLatlng, then the last effective device location. With none of these it stops
     * the controller and restores the previous map position.
     */
    private void updateAndStartDeparture() {
        if(!firstStationSet) {
            // A cached station wins and returns early, skipping the steps below, so a pending
            // request stays queued until a later show.
            ReverseStationsInfo reverseStationsInfo = LocationHelper.getInstance(context).getFirstReverseStationInfo();
            if(reverseStationsInfo != null) {
                LatLng lng = new LatLng(reverseStationsInfo.getDepartureAddress().base_info.lat, reverseStationsInfo.getDepartureAddress().base_info.lng);
                DepartureDB.getInstance().setRgeoLatlng(lng);
                L.i("LocationDeparture", "set first reverserStation in updateAndStartDeparturePin of DeparturePin");
                departureController.changeDepartureLocation(reverseStationsInfo, null, null);
                firstStationSet = true;
                return;
            } else {
                // No cached station yet: register for the asynchronous result and meanwhile still
                // place the pin from other data.
                LocationHelper.getInstance(context).registerLocatePoiListener(this.locatePoiListener);
            }
        }

        // Gives the controller the current position before any move, when a fix is already
        // available.
        DIDILocation lastLocation = LocationHelper.getInstance(this.context).getLastLocation();
        if(lastLocation != null && lastLocation.isEffective()) {
            this.departureController.updateCurrentLocation(this.convertLocation(lastLocation));
        }

        if(this.pendingDeparture != null) {
            // Cleared before use so the request runs only once; its reverse-geocode flag is the
            // inverse of userSet, matching an immediate setDepartureLocation call.
            PendingDeparture pending = this.pendingDeparture;
            this.pendingDeparture = null;
            this.departureController.changeDepartureLocation(pending.lng, MapUtil.getMainPageDefaultPadding(this.context), pending.animate, pending.keepPin, !pending.userSet, pending.zoomLevel);
        } else {

            LatLng dept = this.chooseDepartureLatlng();
            if(dept != null) {
                L.i("haibo", "db valid using: %s", new Object[]{dept});
                // A point the user chose is passed with needRgeo false; an automatically chosen
                // one with true.
                boolean needRgeo = !DepartureDB.getInstance().getIsUserSet();
                this.departureController.changeDepartureLocation(dept, MapUtil.getMainPageDefaultPadding(this.context), false, true, needRgeo, this.sceneParam.zoomlevel);
            } else {
                // No usable stored point, so the DB is reset and the last fix is used instead. The
                // old marker is removed before the animated move, which passes false in the slot
                // that receives needRgeo above.
                DepartureDB.getInstance().clear();
                DIDILocation loc = LocationHelper.getInstance(this.context).getLastLocation();
                if(loc != null && loc.isEffective()) {
                    dept = new LatLng(loc.getLatitude(), loc.getLongitude());
                    L.i("haibo", "db invalid using loc: %s", new Object[]{dept});
                    this.pinMovedToLocation = true;
                    DepartureDB.getInstance().setRgeoLatlng(dept);
                    this.departureController.removeDepartureMarker();
                    this.departureController.changeDepartureLocation(dept, MapUtil.getMainPageDefaultPadding(this.context), true, true, false, this.sceneParam.zoomlevel);
                } else {
                    // Nowhere to put the pin: stop the controller and return the map to its last
                    // position.
                    this.departureController.stop();
                    MapUtil.restoreToLastPosition(this.context, this.map, this.sceneParam.pad.getPadding());
                }
            }
        }

    }

    /**
     * The poi time written here is what isDepartureValid later compares with the clock to decide
     * whether the stored departure is stale.
     */
    public void hide() {
        this.status = STATUS_HIDE;
        DepartureDB.getInstance().setPoiTime(System.currentTimeMillis());
        LocationHelper.getInstance(this.context).unregisterLocatePoiListener(locatePoiListener);
        LocationHelper.getInstance(this.context).stopLocation(this.locationListener);
        this.pinMovedToLocation = false;
    }

    /**
     * Swaps in the new scene param, which the controller's param model reads lazily, and drops any
     * bubble without animation.
     */
    public void update(MainPageSceneParam sceneParam) {
        this.sceneParam = sceneParam;
        this.departureController.setShowRecommendDeparture(this.sceneParam.pin.getRecommendVisable());
        this.departureController.removeDepartureBubble(false);
    }

    /**
     * Unlike hide, it also stops the controller and removes the gesture listener; it stamps the
     * poi time the same way.
     */
    public void destroy() {
        this.status = STATUS_NONE;
        this.map.removeOnMapGestureListener(this.mapGestureHandler);
        DepartureDB.getInstance().setPoiTime(System.currentTimeMillis());
        this.departureController.stop();
        LocationHelper.getInstance(this.context).stopLocation(this.locationListener);
    }

    public <T extends DepartureBubble> T createDepartureBubble(Class bubbleClass) {
        return (T) this.departureController.createDepartureBubble(bubbleClass);
    }

    public void removeDepartureBubble() {
        this.departureController.removeDepartureBubble();
    }

    public void removeDepartureBubble(boolean anim) {
        this.departureController.removeDepartureBubble(anim);
    }

    /**
     * Rewrites the DB before deciding whether to apply now. The reverse-geocode point always
     * becomes latlng, while the pin point is stored only when keep is false.
     */
    public void setDepartureLocation(LatLng latlng, boolean userSet, Float level_zoom, boolean animate, boolean keep) {
        L.i("haibo", "set loc move to: %s", new Object[]{latlng});
        DepartureDB.getInstance().clear();
        DepartureDB.getInstance().setIsUserSet(userSet);
        DepartureDB.getInstance().setRgeoLatlng(latlng);
        if(!keep) {
            DepartureDB.getInstance().setPinLatlng(latlng);
        }

        // Not shown right now: remember the request and apply it on the next show()
        if(this.status != STATUS_SHOW) {
            L.i("haibo", "pin paused: create pending task.", new Object[0]);
            this.pendingDeparture = new PendingDeparture();
            this.pendingDeparture.lng = latlng;
            this.pendingDeparture.userSet = userSet;
            this.pendingDeparture.zoomLevel = level_zoom;
            this.pendingDeparture.animate = animate;
            this.pendingDeparture.keepPin = keep;
        } else {
            // Applied at once, with !userSet as the reverse-geocode flag, the same as the pending
            // path.
            this.departureController.changeDepartureLocation(latlng, MapUtil.getMainPageDefaultPadding(this.context), animate, keep, !userSet, level_zoom);
        }

    }

    /**
     * A drag marks the departure as user-set. While it stays valid, checkNeedRgeo and
     * chooseDepartureLatlng then no longer replace it with the device location.
     */
    public void onStartDragging() {
        L.i("haibo", "onStartDragging", new Object[0]);
        DepartureDB.getInstance().setIsUserSet(true);
        if(this.pinListeners != null) {
            Iterator iterator = this.pinListeners.iterator();

            while(iterator.hasNext()) {
                IPinPoiChangedListener listener = (IPinPoiChangedListener)iterator.next();
                listener.onStartDragging();
            }
        }

    }

    /**
     * Stores the point being resolved as the pin point before listeners hear of it, so
     * getPinLatlng(false) already returns it.
     */
    public void onDepartureLoading(LatLng lng) {
        L.i("haibo", "onDepartureLoading: %s", new Object[]{lng});
        DepartureDB.getInstance().setPinLatlng(lng);
        if(this.pinListeners != null) {
            Iterator iterator = this.pinListeners.iterator();

            while(iterator.hasNext()) {
                IPinPoiChangedListener listener = (IPinPoiChangedListener)iterator.next();
                listener.onPinLoading(lng);
            }
        }

    }

    /**
     * Only a result with base_info updates the DB and marks the first station as set. Listeners
     * are notified either way and receive null when conversion fails.
     */
    public void onDepartureAddressChanged(DepartureAddress address) {
        if(!(address == null || address.getAddress() == null || address.getAddress().base_info == null)) {
            PoiBaseInfo inf = address.getAddress().base_info;
            LatLng lng = new LatLng(inf.lat, inf.lng);
            DepartureDB.getInstance().setPinLatlng(lng);
            DepartureDB.getInstance().setCityId(inf.city_id);
            L.i("haibo", "onDepartureAddressChanged: %s", new Object[]{lng});
            if(!firstStationSet) {
                firstStationSet = true;
                L.i("LocationDeparture", "set first reverserStation by location in DeparturePin");
            }
        }

        com.didi.map.model.DepartureAddress dept = this.convertDepartureAddress(address);
        if(this.pinListeners != null) {
            Iterator iterator = this.pinListeners.iterator();

            while(iterator.hasNext()) {
                IPinPoiChangedListener listener = (IPinPoiChangedListener)iterator.next();
                listener.onPinPoiChanged(dept);
            }
        }

    }

    /**
     * Builds a placeholder address named with the current-location string at the failed point, so
     * listeners still get coordinates and a label.
     */
    public void onFetchAddressFailed(LatLng lng) {
        L.i("haibo", "onFetchAddressFailed", new Object[0]);
        String name = this.context.getResources().getString(R.string.mfv_current_location);
        Address addr = new Address();
        addr.displayName = name;
        addr.address = name;
        addr.fullName = name;
        addr.latitude = lng.latitude;
        addr.longitude = lng.longitude;
        addr.language = LocaleCodeHolder.getInstance().getCurrentLang();
        com.didi.map.model.DepartureAddress dept = new com.didi.map.model.DepartureAddress(addr, false, false, name);
        if(this.pinListeners != null) {
            Iterator iterator = this.pinListeners.iterator();

            while(iterator.hasNext()) {
                IPinPoiChangedListener listener = (IPinPoiChangedListener)iterator.next();
                listener.onPinFetchPoiFailed(dept);
            }
        }

    }

    /**
     * Listeners receive the converted address, which is null when base_info is missing.
     */
    public void onDepartureCityChanged(DepartureAddress address) {
        if(this.pinListeners != null) {
            com.didi.map.model.DepartureAddress dept = this.convertDepartureAddress(address);
            Iterator iterator = this.pinListeners.iterator();

            while(iterator.hasNext()) {
                IPinPoiChangedListener listener = (IPinPoiChangedListener)iterator.next();
                listener.onPinCityChanged(dept);
            }
        }

    }

    /**
     * With rgeoLng true, returns the last effective fix or null. Otherwise returns the DB pin
     * point, falling back to the reverse-geocode point, and null when both are unset.
     */
    public  LatLng getPinLatlng(boolean rgeoLng) {
        LatLng currentLocation = null;
        if(rgeoLng) {
            DIDILocation lastLocation = LocationHelper.getInstance(this.context).getLastLocation();
            if(lastLocation != null && lastLocation.isEffective()) {
                currentLocation = new LatLng(lastLocation.getLatitude(), lastLocation.getLongitude());
                L.i("haibo", "pin_loc using loc: %s", new Object[]{currentLocation});
            }
        } else {
            currentLocation = DepartureDB.getInstance().getPinLatlng();
            if(currentLocation == null) {
                currentLocation = DepartureDB.getInstance().getRgeoLatlng();
            }

            L.i("haibo", "pin_loc using db: %s", new Object[]{currentLocation});
        }
        return currentLocation;
    }

    /**
     * Returns false before create has built the controller.
     */
    public boolean isNearBetweenDepartureAndUserLocation(int distance) {
        return this.departureController != null? this.departureController.isNearBetweenDepartureAndUserLocation(distance):false;
    }

    public void addPinListener(IPinPoiChangedListener listener) {
        if(listener != null) {
            synchronized(this.pinListeners) {
                this.pinListeners.add(listener);
            }
        }

    }

    public void removePinListener(IPinPoiChangedListener listener) {
        synchronized(this.pinListeners) {
            this.pinListeners.remove(listener);
        }
    }

    /**
     * Copies each field of the locator fix into a new Location of the controller's type.
     */
    @NonNull
    private Location convertLocation(DIDILocation didilocation) {
        Location location = new Location();
        location.longtitude = didilocation.getLongitude();
        location.latitude = didilocation.getLatitude();
        location.accuracy = didilocation.getAccuracy();
        location.altitude = didilocation.getAltitude();
        location.time = didilocation.getTime();
        location.provider = didilocation.getProvider();
        location.bearing = didilocation.getBearing();
        location.speed = didilocation.getSpeed();
        location.coordinateType = didilocation.getCoordinateType();
        return location;
    }

    /**
     * Decides whether a new fix should move the pin. A user-set departure that is still valid is
     * kept. Otherwise the pin moves when no reverse-geocode point is stored or the fix is at least
     * the configured distance limit away from it; with a limit of 50, a fix at distance 40 stays
     * and one at 60 moves.
     */
    private boolean checkNeedRgeo(LatLng curLatLng) {
        boolean needRgeo = false;
        // Evaluated on every fix, even when the user-set flag is false, so it also resets the DB
        // poi time as a side effect.
        boolean departureValid = this.isDepartureValid();
        if(DepartureDB.getInstance().getIsUserSet() && departureValid) {
            L.d("haibo", "checkNeedRgeo false: is user set and valid", new Object[0]);
        } else {
            LatLng curDbLatLng = DepartureDB.getInstance().getRgeoLatlng();
            if(curDbLatLng == null) {
                L.i("haibo", "checkNeedRgeo true: userLoc is null", new Object[0]);
                needRgeo = true;
            } else {
                double df = MapUtil.getLocDistance(curDbLatLng, curLatLng);
                if(df < (double)MapFlowApolloUtils.getStartPointEffectiveDistanceLimit()) {
                    L.d("haibo", "checkNeedRgeo false: distance < 30", new Object[0]);
                } else {
                    L.i("haibo", "checkNeedRgeo true: distance >= 30 pre: %s", new Object[]{curDbLatLng});
                    needRgeo = true;
                }
            }
        }

        return needRgeo;
    }

    /**
     * Treats the stored poi time as a one-shot stamp. Zero means valid; otherwise elapsed time is
     * compared with the configured limit and the stamp is reset to zero in both cases, so later
     * calls return true until hide or destroy stamps it again. Example: hidden at t and checked at
     * t+5 min with a 10 min limit gives valid, while t+15 min gives invalid.
     */
    private boolean isDepartureValid() {
        boolean valid = true;
        long lasttime = DepartureDB.getInstance().getPoiTime();
        long curtime = System.currentTimeMillis();
        if(lasttime == 0L) {
            L.d("haibo", "checkDepartureValid: lasttime is 0", new Object[0]);
        } else if(curtime - lasttime > (long)MapFlowApolloUtils.getStartPointEffectiveTimeLimit()) {
            L.i("haibo", "checkDepartureValid: DEPARTURE_DB_TIME_THRESHOLD", new Object[0]);
            DepartureDB.getInstance().setPoiTime(0L);
            valid = false;
        } else {
            DepartureDB.getInstance().setPoiTime(0L);
        }

        return valid;
    }

    /**
     * Picks the stored point for show. For an automatic departure with an effective fix, it keeps
     * the pin point only if both DB points exist and the reverse-geocode point lies within the
     * distance limit of the fix; otherwise it resets the DB to the fix and returns the fix. For a
     * user-set departure, or when there is no fix, it returns the pin point, then the
     * reverse-geocode point, and null when neither exists or the stamp is stale.
     */
    private LatLng chooseDepartureLatlng() {
        boolean valid = true;
        LatLng dept = DepartureDB.getInstance().getPinLatlng();
        LatLng rgeo = DepartureDB.getInstance().getRgeoLatlng();
        if(!DepartureDB.getInstance().getIsUserSet()) {
            DIDILocation lastLocation = LocationHelper.getInstance(this.context).getLastLocation();
            if(lastLocation != null && lastLocation.isEffective()) {
                LatLng currentLocation = new LatLng(lastLocation.getLatitude(), lastLocation.getLongitude());
                if(rgeo != null && MapUtil.getLocDistance(currentLocation, rgeo) < (double)MapFlowApolloUtils.getStartPointEffectiveDistanceLimit() && dept != null) {
                    L.i("haibo", "loc not set by user, using pin loc : %s", new Object[]{dept});
                    return dept;
                } else {
                    L.i("haibo", "loc not set by user, using loc : %s", new Object[]{currentLocation});
                    DepartureDB.getInstance().clear();
                    DepartureDB.getInstance().setRgeoLatlng(currentLocation);
                    this.pinMovedToLocation = true;
                    return currentLocation;
                }
            }
        }

        // Reached only when the automatic fix path did not return, so only here does choosing
        // consume the poi-time stamp.
        valid = this.isDepartureValid();
        LatLng storedLatlng;
        if(dept == null || !valid) {
            if(rgeo == null || !valid) {
                return null;
            }

            storedLatlng = rgeo;
        } else {
            storedLatlng = dept;
        }

        return storedLatlng;
    }

    /**
     * Returns null when base_info is missing. Otherwise it maps the main address, the recommended
     * destinations (which share the departure's searchId and language) and the geofence tags into
     * the model type.
     */
    private com.didi.map.model.DepartureAddress convertDepartureAddress(DepartureAddress departure) {
        com.didi.map.model.DepartureAddress dept = null;
        if(departure == null || departure.getAddress() == null || departure.getAddress().base_info == null) {
            return dept;
        }

        Address addr = this.convertToAddress(departure);
        boolean isRecommend = departure.isRecommendPoi();
        ArrayList destinations = new ArrayList();
        if(!CollectionUtil.isEmpty(departure.getRecommendDestinations())) {
            Iterator destinationIterator = departure.getRecommendDestinations().iterator();

            while(destinationIterator.hasNext()) {
                PoiInfo recommendDestination = (PoiInfo)destinationIterator.next();
                destinations.add(this.convertPoiInfo(recommendDestination, departure.getAddress().searchId, departure.getLanguage()));
            }
        }

        ArrayList specialLocations = new ArrayList();
        ArrayList geofenceTags = departure.getGeofenceTags();
        if(!CollectionUtil.isEmpty(geofenceTags)) {
            Iterator iterator = geofenceTags.iterator();

            while(iterator.hasNext()) {
                String loc = (String)iterator.next();
                specialLocations.add(loc);
            }
        }

        // The recommend flag fills both constructor flags and also isCrossRecommendPoi.
        dept = new com.didi.map.model.DepartureAddress(addr, isRecommend, isRecommend, addr.displayName, 1);
        dept.isCrossRecommendPoi = isRecommend;
        dept.destinations = destinations;
        dept.special_locations = specialLocations;
        // aboardInfo stays unset without special-POI guidance, so convertAboardInfo is only
        // reached with guidance present.
        if(departure.getSpecialPoiGuidance() != null) {
            dept.aboardInfo = this.convertAboardInfo(departure);
        }

        DIDILocation lastLocation = LocationHelper.getInstance(this.context).getLastLocation();
        // Adds the low-accuracy tip only for an automatic departure with an effective fix whose
        // accuracy exceeds 200; accuracy 350 adds it, 150 does not.
        if(lastLocation != null && lastLocation.isEffective() && !DepartureDB.getInstance().getIsUserSet() && lastLocation.getAccuracy() > 200.0F) {
            dept.tip = this.context.getResources().getString(R.string.mfv_departure_lowaccuracy);
        }

        return dept;
    }

    private AboardInfo convertAboardInfo(DepartureAddress departure) {
        AboardInfo aboard = new AboardInfo();
        aboard.type = departure.getSpecialPoiGuidance().type;
        aboard.title = departure.getSpecialPoiGuidance().title;
        aboard.icon = departure.getSpecialPoiGuidance().icon;
        aboard.description = departure.getSpecialPoiGuidance().description;
        aboard.guidance = departure.getSpecialPoiGuidance().guidance;
        return aboard;
    }

    /**
     * Destination addresses are always tagged as recommended and take searchId and language from
     * the parent departure.
     */
    private Address convertPoiInfo(PoiInfo info, String searchId, String lang) {
        Address address = new Address();
        address.uid = info.base_info.poi_id;
        address.displayName = info.base_info.displayname;
        address.address = info.base_info.address;
        address.fullName = info.base_info.addressAll;
        address.latitude = info.base_info.lat;
        address.longitude = info.base_info.lng;
        address.srcTag = info.base_info.srctag;
        address.cotype = MapUtil.convert2Cotype(info.base_info.coordinate_type);
        address.weight = info.base_info.weight;
        address.cityId = info.base_info.city_id;
        address.cityName = info.base_info.city_name;
        address.language = lang;
        address.isRecommendTag = 1;
        address.geofence = info.geofence;
        address.searchId = searchId;
        return address;
    }

    private Address convertToAddress(DepartureAddress departure) {
        Address addr = new Address();
        addr.uid = departure.getAddress().base_info.poi_id;
        addr.displayName = departure.getAddress().base_info.displayname;
        addr.address = departure.getAddress().base_info.address;
        addr.fullName = departure.getAddress().base_info.addressAll;
        addr.latitude = departure.getAddress().base_info.lat;
        addr.longitude = departure.getAddress().base_info.lng;
        addr.srcTag = departure.getAddress().base_info.srctag;
        addr.isRecommendTag = departure.isRecommendPoi()?1:0;
        addr.cotype = MapUtil.convert2Cotype(departure.getAddress().base_info.coordinate_type);
        addr.weight = departure.getAddress().base_info.weight;
        addr.cityId = departure.getAddress().base_info.city_id;
        addr.cityName = departure.getAddress().base_info.city_name;
        addr.language = departure.getLanguage();
        addr.airportStr = departure.getAddress().specialPoiList;
        addr.searchId = departure.getAddress().searchId;
        // Copied element by element, so the Address holds its own array rather than the
        // departure's.
        int[] fence = departure.getAddress().geofence;
        if(fence != null && !CollectionUtil.isEmpty(fence)) {
            int[] fenceCopy = new int[fence.length];
            int i = 0;

            for(int length = fenceCopy.length; i < length; ++i) {
                fenceCopy[i] = fence[i];
            }

            addr.geofence = fenceCopy;
        }

        return addr;
    }

    /**
     * Stops the controller without touching location updates or status; does nothing before
     * create.
     */
    public void hideDeparture() {
        if(this.departureController != null) {
            this.departureController.stop();
        }

    }

    // Restarts the departure controller once at the beginning of each map scroll
    class MapGestureHandler implements Map.OnMapGestureListener {
        /**
         * Set by the first onScroll and cleared by onMapStable, so each gesture posts at most one
         * start().
         */
        private boolean scrollStarted = false;

        MapGestureHandler() {
        }

        public boolean onDown(float x, float y) {
            return false;
        }

        public boolean onUp(float x, float y) {
            return false;
        }

        public boolean onSingleTap(float x, float y) {
            return false;
        }

        public boolean onDoubleTap(float x, float y) {
            return false;
        }

        public boolean onLongPress(float x, float y) {
            return false;
        }

        public boolean onFling(float x, float y) {
            return false;
        }

        public boolean onScroll(float x, float y) {
            if(!this.scrollStarted) {
                // start() is posted to the main looper, so it runs after this callback returns
                // rather than inside it.
                if(!DeparturePin.this.departureController.isStarted()) {
                    (new Handler(Looper.getMainLooper())).post(new Runnable() {
                        public void run() {
                            DeparturePin.this.departureController.start();
                        }
                    });
                }

                this.scrollStarted = true;
            }

            return false;
        }

        public void onMapStable() {
            this.scrollStarted = false;
        }
    }

    /**
     * Snapshot of a setDepartureLocation request made while hidden; setDepartureLocation assigns
     * every field, overriding these defaults.
     */
    static class PendingDeparture {
        LatLng lng;
        boolean userSet;
        Float zoomLevel = null;
        boolean animate = true;
        boolean keepPin = true;

        PendingDeparture() {
        }
    }
}
