/*
 * Connects the shared LocationPerformer feed to an on-map location marker: each fix moves the
 * marker and its accuracy view, and orientation changes rotate its arrow. It also sends analytics
 * events that carry location, camera and marker snapshots when the app wakes or sleeps, on the
 * first fix after construction, and when location keeps running after stop. The constructor
 * registers the location and app-state listeners and creates the marker. start begins locating and
 * adds orientation tracking, and stop and destroy take these back off. Reset-button calls go to
 * the ResetLocationDelegate when one was supplied.
 */
package com.didi.sdk.map;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.didi.common.map.Map;
import com.didi.common.map.model.CameraPosition;
import com.didi.common.map.model.LatLng;
import com.didi.common.map.model.Marker;
import com.didi.common.sensor.OrientationListener;
import com.didi.common.sensor.OrientationManager;
import com.didi.one.login.LoginFacade;
import com.didi.sdk.app.ActivityLifecycleManager;
import com.didi.sdk.app.BusinessContext;
import com.didi.sdk.app.BusinessContextManager;
import com.didi.sdk.component.protocol.ComponentLoadUtil;
import com.didi.sdk.log.Logger;
import com.didi.sdk.map.element.MyLocationMarker;
import com.didi.sdk.util.UiThreadHandler;
import com.didichuxing.bigdata.dp.locsdk.DIDILocation;
import com.didichuxing.bigdata.dp.locsdk.DIDILocationManager;
import com.didichuxing.omega.sdk.init.OmegaSDK;

import java.util.ArrayList;
import java.util.HashMap;

public class Location implements Map.InfoWindowAdapter, OrientationListener, ILocation {

    /**
     * These are compared with the state value from AppStateListener; any value other than
     * STATE_ACTIVE is handled as the app going to sleep.
     */
    private static final int STATE_IDLE = 0;
    private static final int STATE_ACTIVE = 1;

    private Context appContext;
    private Map map;

    private MyLocationMarker myLocationMarker;
    /**
     * Holds the last views given to showBubble; getInfoWindow builds the marker's info window from
     * them.
     */
    private View[] infoWindowViews;
    /**
     * Holds the requested visibility. When it is true, every location update shows the marker
     * again.
     */
    private volatile boolean locationMarkerVisible = false;

    private ResetLocationDelegate resetLocationDelegate;

    /**
     * Holds the last angle actually applied to the arrow, starting at 0. onOrientationChanged
     * measures its 5-degree threshold from this value.
     */
    private float lastOrientation;
    private boolean firstLocation = true;
    /**
     * Holds the latest non-null fix. It is cleared when the app goes to sleep, so
     * buildStatusMap(true) reports type 9 until a new fix arrives.
     */
    private DIDILocation currentLocation = null;

    /**
     * While true, the first-fix Awoke report is still pending; reportFirstAwoke sets it to false
     * after sending it once.
     */
    private boolean awokeReported = true;

    public static final boolean LOCATION_MOCK_ENABLE = false;

    /**
     * Kept in a field so that destroy can remove the same instance that the constructor
     * registered.
     */
    private ILocationChangedListener locationChangedListener =
            new ILocationChangedListener() {
                @Override
                public void onLocationChanged(DIDILocation location) {
                    onLocationUpdate(location);
                }

            };

    private ActivityLifecycleManager.AppStateListener appStateListener = new ActivityLifecycleManager.AppStateListener() {
        @Override
        public void onStateChanged(int state) {
            // On wake, the Awoke report is sent at once from the last known location, and the
            // AfterAwoke report follows 3 s later from the cached fix. Any other state sends a
            // Sleep report with type 6.
            if (state == STATE_ACTIVE) {
                reportAwokeStatus(false);
                reportAwokeStatus(true);
            } else {
                HashMap status = buildStatusMap(false);
                status.put("type", 6);
                trackEvent("Sleep_LocationStatus", status);
                // 清空缓存的定位
                currentLocation = null;
            }
        }
    };

    /**
     * Only the application context is stored. addLocationMarker still receives the context as
     * passed in. The locationChangedListener and appStateListener instances are registered on
     * shared singletons here, until destroy.
     */
    public Location(Context appContext, Map map, ResetLocationDelegate resetLocationDelegate) {
        this.map = map;
        this.appContext = appContext.getApplicationContext();
        this.resetLocationDelegate = resetLocationDelegate;
        LocationPerformer locationPerformer = LocationPerformer.getInstance();
        locationPerformer.addLocationListener(locationChangedListener);
        addLocationMarker(appContext, map);
        ActivityLifecycleManager manager = ActivityLifecycleManager.getInstance();
        manager.addAppStateListener(appStateListener);
    }

    /**
     * When usePlug is true, the delayed report is posted on the calling thread's own Looper, so
     * that thread must have one. It reads currentLocation only when it runs, 3000 ms later, so it
     * sees any fix that arrived in between.
     */
    private void reportAwokeStatus(boolean usePlug) {
        if (usePlug) {
            // 延迟3s后上报最新定位
            Handler handler = new Handler(Looper.myLooper());
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    HashMap params = buildStatusMap(true);
                    trackEvent("AfterAwoke_LocationStatus", params);
                }
            }, 3000);
        } else {
            trackEvent("Awoke_LocationStatus", buildStatusMap(false));
        }
    }

    /**
     * With after true, the location fields come from the cached currentLocation: type 8 if it
     * exists, else 9, and map_loc_effect stays true. With after false, they come from the
     * performer's last known location, type stays 1, and map_loc_effect comes from isEffective.
     * Any missing piece (location, camera, target, marker) leaves its fields at 0 or "". For
     * example, after true with no cached fix gives type 9, zero coordinates and an empty provider.
     * Callers may overwrite "type" afterwards, with 6 for sleep and 0 for the first fix.
     */
    private HashMap buildStatusMap(boolean after) {
        float data_accuracy = 0;
        double data_dlat = 0, data_dlng = 0;
        double map_centerlat = 0, map_centerlng = 0, map_level = 0;
        double map_dlat = 0, map_dlng = 0;

        int type_gps = 1;
        boolean map_loc_effect = true;
        long map_loctime = 0;
        String map_locprovider = "";

        BusinessContext businessContext = BusinessContextManager.getInstance()
                .getCurBusinessContext();
        String productt = "";
        if (businessContext != null && businessContext.getBusinessInfo() != null) {
            productt = businessContext.getBusinessInfo().getBusinessId();
        }
        // Both timestamps get the same time, taken when the map is built, not the time of the fix;
        // the fix's own time goes into map_loctime.
        long data_dtime = System.currentTimeMillis(), map_dtime = data_dtime;

        if (after) {
            if (currentLocation != null) {
                data_accuracy = currentLocation.getAccuracy();
                data_dlat = currentLocation.getLatitude();
                data_dlng = currentLocation.getLongitude();
                map_loctime = currentLocation.getTime();
                map_locprovider = currentLocation.getProvider();
                type_gps = 8;
            } else {
                type_gps = 9;
            }
        } else {
            DIDILocation lastKnownLocation =
                    LocationPerformer.getInstance().getLastKnownLocation(appContext);
            if (lastKnownLocation != null) {
                data_accuracy = lastKnownLocation.getAccuracy();
                data_dlat = lastKnownLocation.getLatitude();
                data_dlng = lastKnownLocation.getLongitude();
                map_loctime = lastKnownLocation.getTime();
                map_locprovider = lastKnownLocation.getProvider();
                map_loc_effect = lastKnownLocation.isEffective();
            }
        }

        if (map != null) {
            CameraPosition pos = map.getCameraPosition();
            if (pos != null) {
                LatLng centerLatlng = pos.target;
                if (centerLatlng != null) {
                    map_centerlat = centerLatlng.latitude;
                    map_centerlng = centerLatlng.longitude;
                }
                map_level = pos.zoom;
            }
        }

        if (myLocationMarker != null) {
            ArrayList<Marker> markers = myLocationMarker.getMarkers();
            // Only the first marker in the list gives the marker position, and an empty list
            // leaves map_dlat and map_dlng at 0.
            if (markers.size() > 0 && markers.get(0) != null) {
                LatLng latLng = markers.get(0).getPosition();
                if (latLng != null) {
                    map_dlat = latLng.latitude;
                    map_dlng = latLng.longitude;
                }
            }
        }

        HashMap<String, Object> status = new HashMap<String, Object>();
        status.put("map_loc_effect", map_loc_effect);
        status.put("uid", LoginFacade.getUid());
        status.put("phone", LoginFacade.getPhone());
        status.put("type", type_gps);
        status.put("product_id", productt);
        status.put("data_dlat", data_dlat);
        status.put("data_dlng", data_dlng);
        status.put("data_accuracy", data_accuracy);
        status.put("data_dtime", data_dtime);
        status.put("map_centerlat", map_centerlat);
        status.put("map_centerlng", map_centerlng);
        status.put("map_level", map_level);
        status.put("map_dlat", map_dlat);
        status.put("map_dlng", map_dlng);
        status.put("map_dtime", map_dtime);
        status.put("map_loctime", map_loctime);
        status.put("map_locprovider", map_locprovider);
        return status;
    }

    private void trackEvent(String eventName, java.util.Map<String, Object> params) {
        OmegaSDK.trackEvent(eventName, params);
    }

    private void reset() {

    }

    /**
     * Reads the shared performer, so it needs no Location instance.
     */
    public static DIDILocation getLastKnownLocation(Context context) {
        LocationPerformer locationPerformer = LocationPerformer.getInstance();
        DIDILocation location = locationPerformer.getLastKnownLocation(context);
        return location;
    }

    public static boolean isPermDenied() {
        LocationPerformer locationPerformer = LocationPerformer.getInstance();
        return locationPerformer.isPermDenied();
    }

    /**
     * Starts the performer with the application context and adds this instance as an orientation
     * listener. stop takes back both.
     */
    public void start() {
        LocationPerformer locationPerformer = LocationPerformer.getInstance();
        locationPerformer.start(appContext);
        OrientationManager.getInstance(appContext).addOrientationListener(this);
    }

    /**
     * Assigns a newly initialized MyLocationMarker component for the given context and map to
     * myLocationMarker.
     */
    public void addLocationMarker(Context appContext, Map map) {
        myLocationMarker =
                ComponentLoadUtil.getComponent(MyLocationMarker.class).init(appContext, map);
    }

    /**
     * Takes this Location off the shared singletons that the constructor and start registered it
     * on, for a map that is put away.
     */
    public void destroy() {
        LocationPerformer.getInstance().removeLocationListener(locationChangedListener);
        ActivityLifecycleManager.getInstance().removeAppStateListener(appStateListener);
        OrientationManager.getInstance(appContext).removeOrientationListener(this);
    }

    /**
     * After removing orientation tracking and stopping the performer, posts a check to the UI
     * thread. If the location manager still reports that it is running, an
     * app_background_loc_unstop event records its listener info.
     */
    public void stop() {
        OrientationManager.getInstance(appContext).removeOrientationListener(this);
        LocationPerformer locationPerformer = LocationPerformer.getInstance();
        locationPerformer.stop(appContext);
        UiThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                if (DIDILocationManager.getInstance(appContext).isRunning()) {
                    HashMap<String, Object> params = new HashMap<String, Object>();
                    params.put("listener_info",
                            DIDILocationManager.getInstance(appContext).getListenersInfo());
                    trackEvent("app_background_loc_unstop", params);
                }
            }
        });
    }

    @Override
    public void onOrientationChanged(float orientation, float tilt, float roll) {
        if (myLocationMarker != null) {
            // A new angle is applied only when it differs from the last applied angle by more than
            // 5. For example, with lastOrientation 10, a reading of 14 is ignored and 16 is
            // applied and stored. Slow drift adds up until it crosses the threshold.
            if (Math.abs(lastOrientation - orientation) > 5) {
                myLocationMarker.updateArrowRotateAngle(orientation);
                lastOrientation = orientation;
            }
        }
    }

    /**
     * Unlike the static getLastKnownLocation, this asks the performer for its latest location
     * without passing a context.
     */
    public DIDILocation getLastLocation() {
        LocationPerformer locationPerformer = LocationPerformer.getInstance();
        DIDILocation location = locationPerformer.getLastLocation();
        return location;
    }

    /**
     * Listeners go to the shared performer, not to this instance, so they stay registered after
     * destroy unless they are removed here.
     */
    public void addLocationListener(ILocationChangedListener listener) {
        LocationPerformer locationPerformer = LocationPerformer.getInstance();
        locationPerformer.addLocationListener(listener);
    }

    public void removeLocationListener(ILocationChangedListener listener) {
        LocationPerformer locationPerformer = LocationPerformer.getInstance();
        locationPerformer.removeLocationListener(listener);
    }

    public void addLocateStatusListener(ILocateStatusListener listener) {
        LocationPerformer locationPerformer = LocationPerformer.getInstance();
        locationPerformer.addLocateStatusListener(listener);
    }

    public void removeLocateStatusListener(ILocateStatusListener listener) {
        LocationPerformer locationPerformer = LocationPerformer.getInstance();
        locationPerformer.removeLocateStatusListener(listener);
    }

    @Override
    public View getInfoContents(Marker marker, Position position) {
        return null;
    }

    /**
     * Returns a two-view array only when showBubble got at least two views. For example,
     * showBubble(a) gives null, while showBubble(a, b, c) gives [a, b] and drops c.
     */
    @Override
    public View[] getInfoWindow(Marker marker, Position position) {
        View[] views = null;
        View[] windowViews = new View[2];
        windowViews[0] = infoWindowViews != null ? infoWindowViews[0] : null;
        if (infoWindowViews != null && infoWindowViews.length >= 2) {
            windowViews[1] = infoWindowViews[1];
            views = windowViews;
        }
        return views;
    }

    /**
     * The views are stored first so that getInfoWindow can supply them when the marker shows its
     * info window. A marker must already exist.
     */
    @Override
    public void showBubble(View... views) {
        infoWindowViews = views;
        myLocationMarker.showInfoWindow(views);
    }

    @Override
    public void hideBubble() {
        myLocationMarker.hideInfoWindow();
    }

    @Override
    public ArrayList<Marker> getMyLocationMarker() {
        return myLocationMarker == null ? null : myLocationMarker.getMarkers();
    }

    /**
     * Records the flag so that later location updates show the marker again, then applies it to
     * the marker at once. A marker must exist.
     */
    @Override
    public void setLocationMarkerVisible(boolean visible) {
        Logger.easylog("location", "setLocationMarkerVisible: " + visible);
        locationMarkerVisible = visible;
        myLocationMarker.setVisible(visible);
    }

    @Override
    public void setOnInfoWindowClickListener(Map.OnInfoWindowClickListener listener) {
        myLocationMarker.setOnInfoWindowClickListener(listener);
    }

    @Override
    public void setResetBtnVisible(boolean visible) {
        Logger.easylog("location", "setResetBtnVisible: " + visible);
        if (resetLocationDelegate != null) {
            resetLocationDelegate.setResetBtnVisible(visible);
        }
    }

    @Override
    public void setResetBtnPosition(int marginLeft, int marginRight) {
        Logger.easylog("location", "setResetBtnPosition: " + marginLeft + "|" + marginRight);
        if (resetLocationDelegate != null) {
            resetLocationDelegate.setResetBtnPosition(marginLeft, marginRight);
        }
    }

    @Override
    public void setResetBtnListener(ResetBtnListener listener) {
        Logger.easylog("location", "setResetBtnListener: " + listener);
        if (resetLocationDelegate != null) {
            resetLocationDelegate.setResetLocationEventListener(listener);
        }
    }

    @Override
    public void removeResetBtn() {
        Logger.easylog("location", "removeResetBtn");
        if (resetLocationDelegate != null) {
            resetLocationDelegate.removeResetBtn();
        }
    }

    @Override
    public void removeMyLocationMarker() {
        if (myLocationMarker != null) {
            myLocationMarker.removeSelf();
        }
    }

    /**
     * Runs for every fix from the performer. The visibility flag is applied again even for a null
     * location. A non-null fix is cached, moves the marker and its accuracy view, and only then
     * can trigger the first-fix report, which reads the marker position.
     */
    private void onLocationUpdate(DIDILocation location) {
        if (locationMarkerVisible) {
            myLocationMarker.setVisible(true);
        }
        if (location != null) {
            currentLocation = location;
            LatLng latlng = new LatLng(location.getLatitude(), location.getLongitude());
            if (firstLocation) {
                firstLocation = false;
                if (map != null) {
                    // 首次定位时不移动地图
                }
            }

            if (myLocationMarker != null) {
                myLocationMarker.updatePostion(latlng);
                myLocationMarker.updateAccuracyView(latlng, location.getAccuracy());
            }
            //第一次上报需要获取location和marker，所以放在marker更新之后
            reportFirstAwoke();
        }
    }

    /**
     * Sends at most one Awoke report per instance, with type 0, on the first non-null fix.
     */
    private void reportFirstAwoke() {
        if (awokeReported) {
            awokeReported = false;
            HashMap map = buildStatusMap(false);
            map.put("type", 0);
            trackEvent("Awoke_LocationStatus", map);
        }
    }

    /**
     * Receives the reset-button calls. Location forwards them here only when a delegate was passed
     * to its constructor.
     */
    public interface ResetLocationDelegate {
        public void setResetBtnVisible(boolean visible);

        public void setResetBtnPosition(int marginLeft, int marginRight);

        public void setResetLocationEventListener(ResetBtnListener listener);

        public void removeResetBtn();
    }
}
