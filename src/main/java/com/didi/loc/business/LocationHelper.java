/*
 * Keeps one shared location session for many listeners and relays a single locate-poi lookup to
 * registered poi listeners. startLocation and stopLocation count listeners, so the location
 * manager is asked for updates when the first listener joins and released when the last one
 * leaves. Location updates, status changes and a timeout error fan out from the inner
 * DIDILocationListener through a copied list, while errors from the manager are only stored until
 * the timeout reports them. Poi results come back through a per-request listener and are posted to
 * the main thread for every registered LocatePoiListener, and newly registered ones first receive
 * the cached result.
 */
package com.didi.loc.business;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.didi.loc.business.locatepoi.LocatePoiController;
import com.didi.loc.business.locatepoi.LocatePoiListener;
import com.didi.loc.business.locatepoi.LocatePoiParam;
import com.didichuxing.bigdata.dp.locsdk.DIDILocation;
import com.didichuxing.bigdata.dp.locsdk.DIDILocationListener;
import com.didichuxing.bigdata.dp.locsdk.DIDILocationManager;
import com.didichuxing.bigdata.dp.locsdk.DIDILocationUpdateOption;
import com.didichuxing.bigdata.dp.locsdk.ErrInfo;
import com.sdk.poibase.L;
import com.sdk.poibase.model.poi.ReverseStationsInfo;

import java.util.ArrayList;
import java.util.List;

public class LocationHelper {
    private final String TAG = "LocationHelper";

    /**
     * 空闲状态
     */
    private static final int STATE_IDLE = 0;

    /**
     * 定位中状态
     */
    private static final int STATE_LOCATING = 1;

    /**
     * 定位启动状态
     */
    private static final int STATE_ACTIVE = 2;

    /**
     * 错误状态
     */
    private static final int STATE_ERROR = -1;
    
    /**
     * 定位超时时间
     */
    private static final long LOCATION_TIMEOUT = 10 * 1000;

    /**
     * 不同点需要回调距离阀值，单位米
     */
    private static final double FAR_DISTANCE_METERS = 30;

    private Context appContext;
    private Handler mainHandler;

    /**
     * Active location listeners. Its size decides when updates start (0 to 1) and stop (1 to 0),
     * and it is only changed under this object's lock.
     */
    private List<LocationListener> listeners = new ArrayList<>();
    /**
     * Filled by registerLocatePoiListener; each entry receives every posted departure-station
     * result or error.
     */
    private List<LocatePoiListener> poiListeners = new ArrayList<>();
    /**
     * Replaced on each onLocationError from the manager and read only by timeoutTask.
     */
    private ErrInfo lastError;
    private static LocationHelper instance;

    private final LocatePoiController poiController;

    /**
     * Callbacks fanned out to each active listener. onLocating fires once when a listener is
     * added, and onLocationErr comes only from the timeout.
     */
    public static interface LocationListener {
        void onLocating();
        void onLocationUpdate(DIDILocation address);
        void onLocationErr(int errid, ErrInfo warn);
        void onStatusUpdate(String name, int status, String desc);
    }

    private LocationHelper(Context context) {
        appContext = context.getApplicationContext();
        mainHandler = new Handler(Looper.getMainLooper());
        lastError = new ErrInfo();
        poiController = new LocatePoiController(appContext);
    }

    /**
     * 获取Helper的实例
     * @param context
     * @return
     */
    public static synchronized LocationHelper getInstance(Context context) {
        // The first caller's context fixes the application context, and later contexts are
        // ignored; keeping the application context avoids holding on to a short-lived one.
        if(instance == null) {
            instance = new LocationHelper(context);
        }
        return instance;
    }


    /**
     *  会有精度损失
     */
    public static int switchDidiLocStatus2Tencent(String sdkName, int status) {
        // Maps a source name plus a raw status code to 1, 0 or 2, with -1 for unknown codes or
        // names. For example, "gps" with 0 or 768 gives 1, 256 gives 0 and 1024 gives 2. A null
        // sdkName throws NullPointerException in the string switch.
        switch (sdkName) {
            case "wifi":
                switch (status) {
                    case 0:
                        return 1;
                    case 16:
                        return 0;
                    case 32:
                        return 2;
                    default:
                        return -1;
                }
            case "gps":
                switch (status) {
                    case 0:
                    case 768:
                        return 1;
                    case 256:
                        return 0;
                    case 1024:
                        return 2;
                    default:
                        return -1;
                }
            case "cell":
                switch (status) {
                    case 0:
                        return 1;
                    case 1:
                        return 0;
                    case 2:
                        return 2;
                    default:
                        return -1;
                }
            default:
                return -1;

        }

    }

    public synchronized int startLocation(LocationListener listener) {

        // Returns -1 for null, 0 for an already registered listener or for any listener after the
        // first, and otherwise the value from requestLocationUpdates.
        int index = 0;
        if (null == listener) {
            index = -1;
            return index;
        } else if (listeners.contains(listener)) {
            L.d(TAG, "listener: %s  has register", listener.hashCode());
            return 0;
        } else {
            listeners.add(listener);
        }

        // Each newly added listener is told at once that locating has begun, even when updates are
        // already running.
        listener.onLocating();

        // Only the first listener starts updates and the ten-second timeout; later listeners share
        // the running session.
        if (listeners.size() == 1) {
            DIDILocationManager locationManager = DIDILocationManager.getInstance(appContext);
            DIDILocationUpdateOption option = locationManager.getDefaultLocationUpdateOption();
            option.setModuleKey("home_page");
            index = locationManager.requestLocationUpdates(locationListener, option);
            mainHandler.postDelayed(timeoutTask, LOCATION_TIMEOUT);
        }

        return index;
    }

    public void startLocatePoi(LocatePoiParam param) {
        Log.i("LocationDeparture", "start locate poi");
        // The static flag is cleared right after a request is sent, and nothing in this class sets
        // it again, so later calls on any instance send nothing.
        if (locatePoiAllowed) {
            // This per-request listener forwards results to the notify methods, which post them to
            // the main thread.
            LocatePoiListener listener = new LocatePoiListener() {
                @Override
                public void onDepartureStationsSucess(ReverseStationsInfo info) {
                    notifyDepartureStationsSuccess(info);
                }

                @Override
                public void onDepartureStationsErr(int errNo) {
                    notifyDepartureStationsErr(errNo);
                }
            };

            poiController.requestLocationPoiinfo(param, listener);
            locatePoiAllowed = false;
        }
    }

    /**
     * 停止定位，LocationListener必须一一对应
     * @param listener
     */
    public synchronized void stopLocation(LocationListener listener) {
        // A null listener is ignored. Removing the last listener cancels updates and the pending
        // timeout, undoing what startLocation set up for the first one.
        if (null != listener) {
            if (!listeners.contains(listener)) {
                L.d(TAG, "listener: %s not register", listener.hashCode());
                return;
            }
            listeners.remove(listener);
            if (listeners.size() == 0) {
                DIDILocationManager locationManager = DIDILocationManager.getInstance(appContext);
                locationManager.removeLocationUpdates(locationListener);
                mainHandler.removeCallbacks(timeoutTask);
            }
        }
    }

    /**
     * 强制停止定位
     */
    public synchronized void forceStopLocation() {
        // Drops all listeners without calling them, then releases updates and the timeout whatever
        // the count was.
        listeners.clear();
        DIDILocationManager locationManager = DIDILocationManager.getInstance(appContext);
        locationManager.removeLocationUpdates(locationListener);
        mainHandler.removeCallbacks(timeoutTask);
    }

    /**
     * 对比两个点距离跟阀值大小
     * @param srcLocation
     * @param destLocation
     * @return true大于阀值距离，反之
     */
    public boolean isDistanceFar(DIDILocation srcLocation, DIDILocation destLocation) {
        // The test is strictly greater than 30 m, so two points exactly 30 m apart count as near.
        if (DIDILocation.distanceBetween(srcLocation, destLocation) > FAR_DISTANCE_METERS) {
            return true;
        }else {
            return false;
        }
    }

    /**
     * 获取最近一次的缓存
     * @return
     */
    public DIDILocation getLastLocation() {
        DIDILocationManager locationManager = DIDILocationManager.getInstance(appContext);
        return locationManager.getLastKnownLocation();
    }

    private synchronized List<LocationListener> copyListeners() {
        // A snapshot taken under the lock lets callbacks start or stop listeners while the
        // dispatch loop runs, without a ConcurrentModificationException.
        return new ArrayList<>(listeners);
    }

    private final Runnable timeoutTask = new Runnable() {

        @Override
        public void run() {
            // Runs when no update arrived within ten seconds of the start or of the last update.
            // It reports the stored error number, or 1000 when that number is 0. It does not
            // reschedule itself, so it fires again only after another update restarts the timer.
            int errNo = (lastError.getErrNo() == 0) ? 1000 : lastError
                    .getErrNo();
            for (LocationListener l : copyListeners()) {
                l.onLocationErr(errNo, lastError);
            }
        }
    };

    private DIDILocationListener locationListener = new DIDILocationListener() {

        @Override
        public void onLocationChanged(final DIDILocation location) {
            // Each update pushes the timeout back by a full ten seconds.
            mainHandler.removeCallbacks(timeoutTask);
            mainHandler.postDelayed(timeoutTask, LOCATION_TIMEOUT);

            for (LocationListener l : copyListeners()) {
                l.onLocationUpdate(location);
            }
        }

        @Override
        public void onLocationError(final int errNo, final ErrInfo msg) {
            // Errors are only stored here; listeners see them when timeoutTask fires.
            lastError = msg;
        }

        @Override
        public void onStatusUpdate(String name, int status, String desc) {
            for (LocationListener l : copyListeners()) {
                l.onStatusUpdate(name, status, desc);
            }
        }
    };



    /**
     * Static and volatile, so one flag gates all instances and a change is seen across threads.
     */
    private static volatile boolean locatePoiAllowed = true;

    public synchronized void registerLocatePoiListener(LocatePoiListener listener) {
        // Registering the same listener twice has no effect. A new listener first gets the cached
        // station info, or the controller's error if it is nonzero; with neither, it waits for the
        // next posted result.
        if (!poiListeners.contains(listener)) {

            ReverseStationsInfo info = getFirstReverseStationInfo();
            if (info != null) {
                listener.onDepartureStationsSucess(info);
            } else {
                int errNo = poiController.getReverseStationErr();
                if (errNo != 0) {
                    listener.onDepartureStationsErr(errNo);
                }
            }

            poiListeners.add(listener);
        }
    }

    public synchronized void unregisterLocatePoiListener(LocatePoiListener listener) {
        if (poiListeners.contains(listener)) {
            poiListeners.remove(listener);
        }
    }

    public ReverseStationsInfo getFirstReverseStationInfo() {
        return poiController.getReverseStationInfo();
    }

    private void notifyDepartureStationsErr(final int errNo) {
        L.i("LocationDeparture", "err: " + errNo);
        // Posting moves delivery to the main thread, whatever thread the controller calls back on.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listeners != null) {
                    for (LocatePoiListener l : poiListeners) {
                        l.onDepartureStationsErr(errNo);
                    }
                }
            }
        });
    }

    private void notifyDepartureStationsSuccess(final ReverseStationsInfo info) {
        L.i("LocationDeparture", "success: " + info);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (poiListeners != null) {
                    for (LocatePoiListener l : poiListeners) {
                        l.onDepartureStationsSucess(info);
                    }
                }
            }
        });
    }

}
