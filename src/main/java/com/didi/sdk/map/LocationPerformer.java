/*
 * Wraps one DIDILocationManager subscription with a single SDK listener that fans fixes, errors
 * and status updates out to three listener lists. start and stop switch the subscription on and
 * off; they are not counted per caller, so one stop ends updates for every listener. Each fix is
 * stored along with the last error number, and getLastLocation and isPermDenied read these without
 * locking.
 */
package com.didi.sdk.map;

import android.content.Context;

import com.didichuxing.bigdata.dp.locsdk.DIDILocation;
import com.didichuxing.bigdata.dp.locsdk.DIDILocationListener;
import com.didichuxing.bigdata.dp.locsdk.DIDILocationManager;
import com.didichuxing.bigdata.dp.locsdk.DIDILocationUpdateOption;
import com.didichuxing.bigdata.dp.locsdk.ErrInfo;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The app's one subscription to the location SDK: started by the splash screen and the map, it
 * hands every fix, error and provider status to the app's listeners (on the main thread) and keeps
 * the last fix it got.
 */
public class LocationPerformer {

    private static final String MODULE_KEY = "sdk_map";
    /**
     * The error number that isPermDenied matches against.
     */
    private static final int ERR_NO_PERMISSION = 101;

    private static LocationPerformer instance;

    /**
     * Copy-on-write lists, so a listener may add or remove listeners during a callback; the
     * running loop keeps the snapshot it began with.
     */
    private final List<ILocation.ILocationChangedListener> locationListeners =
            new CopyOnWriteArrayList<ILocation.ILocationChangedListener>();
    private final List<ILocation.ILocationErrorListener> errorListeners =
            new CopyOnWriteArrayList<ILocation.ILocationErrorListener>();
    private final List<ILocation.ILocateStatusListener> statusListeners =
            new CopyOnWriteArrayList<ILocation.ILocateStatusListener>();

    private volatile DIDILocation lastLocation;
    private volatile int lastErrNo = 0;
    /**
     * Non-null exactly while subscribed; start and stop read and change it under this object's
     * lock.
     */
    private DIDILocationManager locationManager;

    private final DIDILocationListener sdkListener = new DIDILocationListener() {
        @Override
        public void onLocationChanged(DIDILocation location) {
            // Null fixes are dropped, so once set, lastLocation never goes back to null.
            if (location == null) {
                return;
            }
            lastLocation = location;
            // A fix clears the last error, so isPermDenied turns false once locating works again.
            lastErrNo = 0;
            for (ILocation.ILocationChangedListener listener : locationListeners) {
                listener.onLocationChanged(location);
            }
        }

        @Override
        public void onLocationError(int errNo, ErrInfo errInfo) {
            // Stored before the listeners run, so they already see the new value through
            // isPermDenied.
            lastErrNo = errNo;
            for (ILocation.ILocationErrorListener listener : errorListeners) {
                listener.onLocationError(errNo, errInfo);
            }
        }

        @Override
        public void onStatusUpdate(String name, int status, String desc) {
            for (ILocation.ILocateStatusListener listener : statusListeners) {
                listener.onStatusUpdate(name, status, desc);
            }
        }
    };

    public static synchronized LocationPerformer getInstance() {
        if (instance == null) {
            instance = new LocationPerformer();
        }
        return instance;
    }

    /**
     * Starts locating; a second start while running does nothing.
     */
    public synchronized void start(Context context) {
        // A null context is ignored without subscribing; calling start after stop subscribes
        // afresh.
        if (locationManager != null || context == null) {
            return;
        }
        locationManager = DIDILocationManager.getInstance(context);
        DIDILocationUpdateOption option = locationManager.getDefaultLocationUpdateOption();
        // The default option is tagged with this module's key before updates are requested.
        option.setModuleKey(MODULE_KEY);
        locationManager.requestLocationUpdates(sdkListener, option);
    }

    /**
     * The context is not used; clearing the manager lets a later start subscribe again.
     */
    public synchronized void stop(Context context) {
        if (locationManager == null) {
            return;
        }
        locationManager.removeLocationUpdates(sdkListener);
        locationManager = null;
    }

    /**
     * The SDK's last fix, whoever asked for it.
     */
    public DIDILocation getLastKnownLocation(Context context) {
        // With a context it asks the SDK, which may hold a fix requested by other modules; without
        // one it falls back to this performer's own last fix.
        return context == null ? lastLocation : DIDILocationManager.getInstance(context).getLastKnownLocation();
    }

    /**
     * The last fix this performer got, null before the first.
     */
    public DIDILocation getLastLocation() {
        return lastLocation;
    }

    /**
     * True when the last pass failed for want of the location permission (or with the location
     * switch off) and no fix came since.
     */
    public boolean isPermDenied() {
        return lastErrNo == ERR_NO_PERMISSION;
    }

    public void addLocationListener(ILocation.ILocationChangedListener listener) {
        // Null and duplicate listeners (compared by equals) are ignored; the other two add methods
        // behave the same way.
        if (listener != null && !locationListeners.contains(listener)) {
            locationListeners.add(listener);
        }
    }

    public void removeLocationListener(ILocation.ILocationChangedListener listener) {
        locationListeners.remove(listener);
    }

    public void addLocationErrorListener(ILocation.ILocationErrorListener listener) {
        if (listener != null && !errorListeners.contains(listener)) {
            errorListeners.add(listener);
        }
    }

    public void removeLocationErrorListener(ILocation.ILocationErrorListener listener) {
        errorListeners.remove(listener);
    }

    public void addLocateStatusListener(ILocation.ILocateStatusListener listener) {
        if (listener != null && !statusListeners.contains(listener)) {
            statusListeners.add(listener);
        }
    }

    public void removeLocateStatusListener(ILocation.ILocateStatusListener listener) {
        statusListeners.remove(listener);
    }
}
