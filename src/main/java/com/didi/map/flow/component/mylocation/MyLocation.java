/*
 * Shows the user's own position on the map as a component. create builds the marker overlay and a
 * location listener, show starts location and compass updates, and hide or destroy stops them.
 * Each location fix flows through updateLocation into the overlay's position and accuracy updates,
 * and each compass reading rotates the arrow marker. create must run before show, getStatus,
 * showBubble, hideBubble, setLocationMarkerVisible and setOnInfoWindowClickListener, because these
 * use the overlay without a null check. A shared-preferences counter capped at three feeds
 * shouldShowGuide.
 */
package com.didi.map.flow.component.mylocation;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;

import com.didi.common.map.Map;
import com.didi.common.map.internal.IMapElement;
import com.didi.common.map.model.LatLng;
import com.didi.common.map.model.Marker;
import com.didi.common.sensor.OrientationListener;
import com.didi.common.sensor.OrientationManager;
import com.didi.hotpatch.Hack;
import com.didi.loc.business.LocationHelper;
import com.didi.map.flow.component.IComponent;
import com.didi.sdk.log.Logger;
import com.didi.sdk.util.SystemUtil;
import com.didichuxing.bigdata.dp.locsdk.DIDILocation;
import com.didichuxing.bigdata.dp.locsdk.ErrInfo;
import com.sdk.poibase.TrackMainPageElementLaunch;

import java.util.List;

public class MyLocation implements Map.InfoWindowAdapter, OrientationListener, IComponent<LocationParam> {

    private static final String PREFS_NAME = "mylocation_count";
    private static final String KEY_COUNT = "count";

    private Map map;
    private SharedPreferences prefs = null;
    private MyLocationMarker2 markerOverlay;
    private View[] bubbleViews;
    private Context context;
    private LocationHelper.LocationListener locationListener;
    /**
     * Set by setLocationMarkerVisible; while it is true, every location update re-applies
     * visibility to the overlay.
     */
    private volatile boolean locationMarkerVisible = false;

    public MyLocation(Context context) {
        this.context = context;
        prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    public void stateChanged(int state) {
        // Empty implementation.
    }

    /**
     * Registers the listener built in create, so this must run after create; stop unregisters the
     * same instance.
     */
    private void startLocationUpdates() {
        LocationHelper.getInstance(context).startLocation(locationListener);
        OrientationManager.getInstance(context).addOrientationListener(this);
    }

    public void addLocationMarker() {
        // Only hides the overlay's markers. create calls this right after building the overlay,
        // before any marker exists.
        if (markerOverlay != null) {
            markerOverlay.hideMarkers();
        }
    }

    public void stop() {
        OrientationManager.getInstance(context).removeOrientationListener(this);
        LocationHelper.getInstance(context).stopLocation(locationListener);
    }

    @Override
    public void onOrientationChanged(float azimuth, float pitch, float roll) {
        if (markerOverlay != null) {
            markerOverlay.updateRotation(azimuth);
        }
    }

    @Override
    public View getInfoContents(Marker marker, Position position) {
        return null;
    }

    @Override
    public View[] getInfoWindow(Marker marker, Position position) {
        // Returns the first two stored bubble views only when at least two were given; with one
        // view or none, the result is null. Example: showBubble(a, b, c) yields {a, b}.
        View[] result = null;
        View[] views = new View[2];
        views[0] = bubbleViews != null ? bubbleViews[0] : null;
        if (bubbleViews != null && bubbleViews.length >= 2) {
            views[1] = bubbleViews[1];
            result = views;
        }
        return result;
    }

    public void showBubble(View... views) {
        bubbleViews = views;
        markerOverlay.showBubble(views);
    }

    public void hideBubble() {
        markerOverlay.hideBubble();
    }

    public List<IMapElement> getMyLocationMarkers() {
        return markerOverlay == null ? null : markerOverlay.getMarkers();
    }

    public void setLocationMarkerVisible(boolean visible) {
        Logger.easylog("location", "setLocationMarkerVisible: " + visible);
        locationMarkerVisible = visible;
        markerOverlay.setVisible(visible);
    }

    public void setOnInfoWindowClickListener(Map.OnInfoWindowClickListener listener) {
        markerOverlay.setOnInfoWindowClickListener(listener);
    }

    public void removeMyLocationMarker() {
        if (markerOverlay != null) {
            markerOverlay.removeMarkers();
        }
    }

    public void updateLocation(DIDILocation didiLocation) {
        // Re-shows the markers on every fix while the flag is set, even if they were hidden in
        // between.
        if (locationMarkerVisible) {
            markerOverlay.setVisible(true);
        }
        if (didiLocation != null) {
            LatLng latLng = new LatLng(didiLocation.getLatitude(), didiLocation.getLongitude());
            if (markerOverlay != null) {
                // The first non-null fix is also what adds the markers to the map.
                markerOverlay.updatePosition(latLng);
                markerOverlay.updateAccuracy(latLng, didiLocation.getAccuracy());
            }
        }
    }

    @Override
    public String getID() {
        return "LOCATION_ID";
    }

    @Override
    public int getStatus() {
        // 1 means the markers are hidden or not yet added, and 2 means both markers are visible.
        int status = 1;
        if (markerOverlay.areMarkersVisible()) {
            status = 2;
        }
        return status;
    }

    @Override
    public boolean create(LocationParam param) {
        map = param.map;
        context = param.context;
        // The overlay only prepares marker options here; the markers appear on the first location
        // update.
        markerOverlay = new MyLocationMarker2(param);
        addLocationMarker();
        locationListener = new LocationHelper.LocationListener() {
            {
                if (Boolean.FALSE) {
                    try {
                        System.out.println(Hack.class);
                    } catch (Throwable e) {}
                }
            }

            @Override
            public void onLocating() { }

            @Override
            public void onLocationErr(int error, ErrInfo errInfo) { }

            @Override
            public void onStatusUpdate(String provider, int status, String extras) { }

            @Override
            public void onLocationUpdate(DIDILocation location) {
                updateLocation(location);
            }
        };
        // Has no effect on markers that do not exist yet, and show later sets the visibility to
        // true.
        markerOverlay.setVisible(false);
        return true;
    }

    @Override
    public void show() {
        startLocationUpdates();

        DIDILocation lastLocation = LocationHelper.getInstance(context).getLastLocation();
        // A cached effective fix is drawn at once, so the marker appears before any new update
        // arrives, and only then is the first display tracked.
        if (lastLocation != null && lastLocation.isEffective()) {
            updateLocation(lastLocation);
            TrackMainPageElementLaunch.getInstance().trackLocAvatorFirstShow(lastLocation.getLongitude(),
                lastLocation.getLatitude());
        }

        // Comes after updateLocation, so that call still sees the old flag; markers added there
        // are already visible.
        setLocationMarkerVisible(true);
    }

    @Override
    public void hide() {
        // Stops updates but leaves the markers on the map; destroy also removes them.
        stop();
    } 

    @Override
    public void update(LocationParam param) {
        // Empty implementation.
    }

    @Override
    public void destroy() {
        stop();
        removeMyLocationMarker();
    }

    private void incrementShowCount() {
        SharedPreferences.Editor editor = prefs.edit();
        int count = prefs.getInt(KEY_COUNT, 0);
        // Counts up to three and then stops writing, so a stored 3 stays 3 with no edit applied.
        // apply() writes asynchronously.
        if (count < 3) {
            count++;
            editor.putInt(KEY_COUNT, count);
            editor.apply();
        }
    }

    /**
     * True only when the app's version name equals this literal and the counter is still below
     * three.
     */
    private boolean shouldShowGuide() {
        return "2.3.37".equals(SystemUtil.getVersionName(context)) && 
                prefs.getInt(KEY_COUNT, 0) < 3;
    }
}
