/*
 * Produces a stream of device locations for one internal listener by running a self-rescheduling
 * loop on a Handler built from the looper passed to start3. At start the code picks one of three
 * modes. If Utils.getLocType is 0, the work is handed to DriverBarExpandListener. If the
 * "loc_sdk_use_tencent" toggle allows it, Tencent SDK fixes are used. Otherwise the class runs its
 * own pipeline: GPS, passive and GPS-status listeners, Wi-Fi scans, cell data and an NLP source
 * feed a LocationServiceRequest that LocStrategy turns into a position. A broadcast receiver fills
 * the shared request's Wi-Fi list under a write lock, and each loop pass reads and clones that
 * request under a read lock. Call start3 before setInterval2 has any effect; stop3 tears down
 * whatever start3 set up and resets the interval and counters.
 */
package com.didichuxing.bigdata.dp.locsdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.GpsSatellite;
import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.location.LocationProvider;
import android.net.ConnectivityManager;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.didichuxing.apollo.sdk.Apollo;
import com.didichuxing.bigdata.dp.locsdk.net.NetUtils;
import com.didichuxing.bigdata.dp.locsdk.trace.ITraceUpload;
import com.didichuxing.bigdata.dp.locsdk.trace.data.ETraceSource;
import com.didichuxing.omega.sdk.init.OmegaSDK;
import com.tencent.map.geolocation.TencentLocation;
import com.tencent.map.geolocation.TencentLocationListener;
import com.tencent.map.geolocation.TencentLocationManager;
import com.tencent.map.geolocation.TencentLocationRequest;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * start3 and stop3 are synchronized and guarded by the started flag, so repeated calls to either
 * one do nothing until the other has run.
 */
public class LocConfessor {

    /**
     * Receives what the loop produces: locations with the running loop counter, errors with the
     * milliseconds the failing pass took, and provider status codes such as 0, 16, 32, 256, 512,
     * 768 and 1024 as used below.
     */
    public static interface LocationUpdateInternalListener {
        public void onLocationUpdate(DIDILocation loc, long loopCounter);

        public void onLocationErr(ErrInfo ei, int type);

        public void onStatusUpdate(String provider, int status);
    }

    /**
     * Gives the "moduleKey@interval" entries joined by '#' that setListenersInfo built, or an
     * empty string before it has run.
     */
    public String getListenersInfo(){
        return String.valueOf(listenersInfo);
    }

    /**
     * Sets how many milliseconds a GPS fix stays usable in isGpsUsable; the constructor sets the
     * default of 30000.
     */
    void setIntervalOverride(long interval) {
        this.intervalOverride = interval;
    }

    /**
     * The receiver takes the write lock while it rebuilds request.wifis, and the loop takes the
     * read lock while it checks validity and clones the request, so a pass never clones a
     * half-built list.
     */
    private ReadWriteLock stateLock = new ReentrantReadWriteLock();

    private Context context;

    /**
     * Set only at the end of start3 and cleared in stop3, so a start3 that fails partway can be
     * called again.
     */
    private volatile boolean started = false;


    /**
     * Each loop pass reposts itself only while this is true; stop3 clears it before removing
     * callbacks, so a pass that is already running does not queue another one.
     */
    private boolean loopScheduled = false;
    /**
     * The same gate for the 8-second Wi-Fi scan task; it is never set in Tencent mode.
     */
    private boolean wifiLoopActive = false;

    // is mock gps, for qa & test

    private boolean gpsMocked = false;

    /**
     * Re-read at the start of each own-pipeline pass; it blocks the GPS watchdog and is passed to
     * cgiNeedUpdate.
     */
    private boolean airPlaneMode;

    /**
     * Set once in start3 from Utils.isGoogleNlp and only logged here.
     */
    private boolean googleNlp;

    // time of the last wifi scan results
    private long lastWifiScanTime = 0L;
    /**
     * Wall-clock time of the last pass that went past the cache shortcut and did a full network
     * lookup; the 8-second cache window is measured from it.
     */
    private long lastCellUpdateTime = 0L;

    /**
     * Created in initWifiListeners; while it is null, scans, Wi-Fi checks and collection do
     * nothing.
     */
    private WifiManagerWrapper wifiManager = null;
    private LocationManager locationManager = null;
    /**
     * The long-lived request whose Wi-Fi list the receiver keeps filling; loop passes work on a
     * clone so that per-pass edits do not touch it.
     */
    private volatile LocationServiceRequest request = null;
    //  待缓存的可靠位置提供，当前定位使用此方法进行定位的判定
    private Location lastGpsLocation = null;

    private final LocStrategy locStrategy;
    /**
     * The result of the previous pass, whether from GPS or the network, or null after a failed
     * pass; the cache shortcut replays it.
     */
    private LocCache lastLocCache = null;

    private volatile long lastCellCacheTime = 0L;
    private volatile long lastWifiCacheTime = 0L;
    /**
     * Set when scan results arrive and when Wi-Fi listening starts; hasFreshWifi compares it with
     * wifiScanMinInterval, and collectWifis gives up on scan results once it is over 300000 ms
     * old.
     */
    private volatile long lastWifiResultTime = 0L;
    /**
     * Wall-clock time of the last GPS fix that was accepted; isGpsUsable compares it with
     * intervalOverride.
     */
    private volatile long lastGpsFixTime = 0L;

    /**
     * Set at the end of start3; the Tencent branch counts its 15-second start-up grace from here.
     */
    private volatile long startTime = 0L;
    private volatile long lastLoopTime = 0L;

    /**
     * Delay between loop passes in milliseconds; setInterval2 changes it and stop3 puts the NORMAL
     * mode value back.
     */
    private volatile long loopInterval = DIDILocationUpdateOption.IntervalMode.NORMAL
            .getValue();

    /**
     * Boot-clock time of the last satellite-status sample, with 0 meaning never; the next three
     * fields are recomputed at each sample and are only logged.
     */
    private long lastGpsStatusTime = 0L;
    private GpsStatus gpsStatus = null;
    private float gpsSnrSum = 0;
    private int gpsSatelliteCount = 0;

    /**
     * Maximum age of a GPS fix in milliseconds; see setIntervalOverride.
     */
    private long intervalOverride;

    /**
     * Supplies the NLP location that each own-pipeline pass reads with getLocation(1); created
     * lazily in start3.
     */
    DriverBarViewContract positionCollector;

    /**
     * While true, the next accepted GPS fix is pushed to the listener at once with counter 0 and
     * the flag is cleared; any pass that cannot use GPS sets it again.
     */
    private boolean firstFixPending = true;

    /**
     * Updated on every GPS location or status event, even for rejected fixes; the loop
     * re-registers GPS after 2 minutes without one.
     */
    private long lastGpsEventTime = 0L;

    /**
     * Built in start3 and nulled in stop3; the runnables stop at once when it is null.
     */
    private Handler handler;

    private CellManager cellManager;
    /**
     * Set in start3 and cleared in stop3, so callbacks that arrive after stop3 are dropped by the
     * null checks.
     */
    private LocationUpdateInternalListener updateListener;

    /**
     * Used only when Utils.getLocType is 0.
     */
    private DriverBarExpandListener didiProvider;
    private TencentLocationManager tencentManager;

    /**
     * Optional; all trace* methods do nothing while it is null.
     */
    private ITraceUpload traceUploader = null;

    /**
     * Wi-Fi scan window, with 130 as its upper bound: a scan starts only when the time since the
     * last results falls between the two. computeLoopInterval may raise both values, and nothing
     * lowers them again.
     */
    private long wifiScanMinInterval = 15000L;
    private long wifiScanMaxInterval = 60000L;

    /**
     * Adds loopInterval each time a pass reposts itself and is reported with every loop location;
     * it is reset by stop3 and setInterval2 and clamped at the top of each pass.
     */
    private long loopCounter = 0L;

    /**
     * Receives fixes that other clients request through the passive provider; it accepts only
     * GPS-provider fixes, so lastGpsLocation can be refreshed between this class's own GPS
     * updates.
     */
    private LocationListener passiveListener = new LocationListener() {

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
            // Only OUT_OF_SERVICE changes state: the cached fix is dropped so the loop stops
            // reporting it.
            if (LocationManager.GPS_PROVIDER.equals(provider)) {
                switch (status) {
                    case LocationProvider.AVAILABLE:
                        break;
                    case LocationProvider.OUT_OF_SERVICE:
                        lastGpsLocation = null;
                        break;
                    case LocationProvider.TEMPORARILY_UNAVAILABLE:
                        break;
                }
            }
        }

        @Override
        public void onProviderEnabled(String provider) {
            LogHelper.logBamai("gps passive provider enabled");
        }

        @Override
        public void onProviderDisabled(String provider) {
            LogHelper.logBamai("gps passive provider disabled");
            // The passive listener sees every provider, so only a disabled GPS provider clears the
            // cached fix.
            if (LocationManager.GPS_PROVIDER.equals(provider)) {
                lastGpsLocation = null;
            }
        }

        @Override
        public void onLocationChanged(Location location) {
            // Network or fused fixes arriving here are ignored, and so are fixes that
            // Utils.locCorrect rejects.
            if(Utils.locCorrect(location) && location.getProvider().equals(LocationManager.GPS_PROVIDER)){
                gpsMocked = Utils.isMockLocation(location);
                // A mock fix is stored only when DIDILocationManager.allowMockGps is set;
                // gpsMocked still records the result for isGpsUsable and isMockGps.
                if (!gpsMocked || DIDILocationManager.allowMockGps) {
                    lastGpsLocation = location;
                    lastGpsFixTime = System.currentTimeMillis();//记录时间
                    SensorMonitor.getInstance(context).setGpsFixedTimestamp(lastGpsFixTime);
                    try {
                        DIDILocation didiLocation = DIDILocation.loadFromGps(lastGpsLocation);
                        //针对第一次fix
                        if (firstFixPending
                                && updateListener != null  ) {
                            updateListener.onLocationUpdate(didiLocation, 0L);
                            firstFixPending = false;
                        }
                    }catch (Exception e){
                        LogHelper.logBamai("GPS passive# onLocationChanged with Exception, msg " + e.getMessage());
                    }
                }
            }
        }
    };

    /**
     * Runs every 8 s while wifiLoopActive is true. With the defaults of 15000 and 60000, results
     * 10 s old start no scan and results 20 s old start one.
     */
    private Runnable wifiScanTask = new Runnable() {
        @Override
        public void run() {
            if (wifiManager != null && handler != null) {
                long elapsed = System.currentTimeMillis() - lastWifiScanTime;
                // && binds tighter than ||, so lastWifiScanTime == 0, meaning no results yet,
                // starts a scan no matter how long has passed.
                if (elapsed >= wifiScanMinInterval && elapsed <= wifiScanMaxInterval || lastWifiScanTime == 0L) {
                    try {
                        startWifiScan();
                    } catch (SecurityException e) {
                        LogHelper.logBamai("scanWifiLoop exception, " + e.getMessage());
                        if (updateListener != null) {
                            // Status 32 on the "wifi" channel reports that the scan was refused
                            // for lack of permission.
                            updateListener.onStatusUpdate("wifi", 32);
                        }
                    }
                }
                // Rechecks both fields because stop3 may have run during the scan; reposting the
                // same Runnable object lets removeCallbacks cancel it.
                if (wifiLoopActive && handler != null) {
                    handler.postDelayed(wifiScanTask, 8000L);
                }
            }
        }
    };

    /**
     * Sets up only network utilities, the strategy and the 30-second GPS fix age; no listener or
     * loop starts until start3.
     */
    protected LocConfessor(Context context) {
        this.context = context;
        NetUtils.init(context);
        locStrategy = new LocStrategy(context);
        this.intervalOverride = 30L * 1000L;
    }

    // 卫星状态10秒内只读取一次
    private boolean isGpsFixFresh() {
        // Despite its name, this reports whether a satellite-status sample was taken within the
        // last 10 s on the boot clock; it throttles handleGpsStatus, and a zero timestamp means no
        // sample yet.
        long t = Utils.getTimeBoot();

        return lastGpsStatusTime != 0L && t - lastGpsStatusTime < 10 * 1000L;
    }

    /**
     * Ignores events when no LocationManager exists or the GPS provider is off. GPS_EVENT_STOPPED
     * drops the cached fix, and satellite status is sampled at most once every 10 s; the other
     * events are only logged.
     */
    private void handleGpsStatus(int event) {
        if (locationManager == null) {
            return;
        }

        boolean gpsOn = false;
        try {
            // isProviderEnabled can throw, for example on missing permission; any failure ends
            // handling of the event.
            gpsOn = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        } catch (Throwable e) {
            return;
        }

        if (!gpsOn) {
            // do nothing
            return;
        }
        switch (event) {
            case GpsStatus.GPS_EVENT_FIRST_FIX: {
                LogHelper.logBamai("gps event first fix");
            }
            break;
            case GpsStatus.GPS_EVENT_STARTED: {
                LogHelper.logBamai("gps event started");
            }
            break;
            case GpsStatus.GPS_EVENT_STOPPED: {
                LogHelper.logBamai("gps event stopped");
                lastGpsLocation = null;
            }
            break;
            case GpsStatus.GPS_EVENT_SATELLITE_STATUS:
                if (isGpsFixFresh()) {
                    break;
                }

                try {
                    int count = 0;
                    // The timestamp is taken before the query, so a query that throws still holds
                    // off the next sample for 10 s.
                    lastGpsStatusTime = Utils.getTimeBoot();

                    // The SNR total and satellite count start again from zero, so each sample
                    // describes a single status snapshot.
                    gpsSnrSum = 0;
                    gpsStatus = locationManager.getGpsStatus(null);
                    int maxsatellites = gpsStatus.getMaxSatellites();
                    Iterator<GpsSatellite> iters = gpsStatus.getSatellites().iterator();
                    gpsSatelliteCount = 0;
                    // Counts every listed satellite but stops once the count passes
                    // getMaxSatellites; count holds only those flagged usedInFix.
                    while (iters.hasNext() && gpsSatelliteCount <= maxsatellites) {
                        GpsSatellite s = iters.next();
                        gpsSnrSum += s.getSnr();
                        gpsSatelliteCount++;
                        count = s.usedInFix() ? count + 1 : count;
                    }
                    LogHelper.logBamai("gps satellite number:(" + count
                            + ")/" + gpsSatelliteCount
                            + " level:" + gpsSnrSum);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            default:
                break;
        }
    }

    /**
     * The loop dereferences request on every own-pipeline pass, so this must run before the first
     * pass is posted.
     */
    private void initRequest() {
        request = new LocationServiceRequest();
    }
    /**
     * Creates the Wi-Fi wrapper, starts a first scan and registers the receiver with the handler,
     * so its onReceive runs on the loop's looper.
     */
    private void initWifiListeners() {
        if (context != null) {
            wifiManager = new WifiManagerWrapper(context, (WifiManager) Utils
                    .getServ(context, Context.WIFI_SERVICE));
            try {
                startWifiScan();
                // Treats start-up as a result time, so collectWifis' 300-second limit on scan
                // results counts from here until the first broadcast arrives.
                lastWifiResultTime = System.currentTimeMillis();
            } catch (SecurityException e) {
                LogHelper.logBamai("initWifiListeners exception, " + e.getMessage());
                if (updateListener != null) {
                    updateListener.onStatusUpdate("wifi", 32);
                }
            }

            // Only the first three actions change state; the rest are only logged.
            final IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
            intentFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
            intentFilter.addAction(LocationManager.PROVIDERS_CHANGED_ACTION);
            intentFilter.addAction(Intent.ACTION_SCREEN_ON);
            intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
            intentFilter.addAction(Intent.ACTION_AIRPLANE_MODE_CHANGED);
            intentFilter.addAction("android.location.GPS_FIX_CHANGE");
            intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);

            try {
                context.registerReceiver(wifiReceiver, intentFilter, null, handler);
            } catch (SecurityException e) {
                LogHelper.logBamai("initWifiListeners exception, " + e.getMessage());
            }
        }
    }
    /**
     * Registers GPS updates with the given minimum time and zero minimum distance, plus the status
     * and passive listeners, on the calling thread's looper. If no GPS provider exists it returns
     * before any of these, so the passive listener is skipped as well. On failure it reports
     * status 512 for a SecurityException or 1024 for anything else.
     */
    private void initGpsListeners(long loopInterval) {
        if (context != null) {
            locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            if (!Utils.hasGpsProvider(locationManager)) {
                LogHelper.logBamai("initGpsListeners: does not found gps provider");
                return;
            }

            try {
                //SEND_EXTRA_COMMAND
                LogHelper.logBamai("using agps: " + locationManager.sendExtraCommand(LocationManager.GPS_PROVIDER, "force_xtra_injection", null));
            } catch (Exception e) {
                // ignored
            }

            try {
                // Requesting again with the same listener replaces the earlier request, which lets
                // setInterval2 and the watchdog call this again without unregistering first.
                locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER,
                        loopInterval, 0.0f, gpsListener, Looper.myLooper());
                try {
                    // GpsStatus is refused to apps targeting Android 12 and later
                    locationManager.addGpsStatusListener(gpsStatusListener);
                } catch (UnsupportedOperationException e) {
                    LogHelper.logBamai("gps status not supported");
                }

                OmegaSDK.gpsRegister(new HashMap<String, Object>());
            } catch (Throwable e) {
                LogHelper.logBamai("initGpsListeners exception, " + e.getMessage());
                int perr = 1024;
                if (e instanceof SecurityException) {
                    perr = 512;
                }
                if (updateListener != null) {
                    updateListener.onStatusUpdate(LocationManager.GPS_PROVIDER, perr);
                }
            }

            initPassiveListener(locationManager);
        }
    }

    /**
     * Unregistering a receiver that was never registered throws; the exception is logged and
     * otherwise ignored.
     */
    private void unregisterWifiReceiver() {
        if (context != null && wifiReceiver != null) {
            try {
                context.unregisterReceiver(wifiReceiver);
            } catch (Exception e) {
                LogHelper.writeException(e);
            }
        }
    }

    /**
     * The passive listener is removed before locationManager is nulled, because
     * removePassiveListener reads that field.
     */
    private void removeGpsListeners() {
        if (context != null && locationManager != null) {

            try {
                locationManager.removeUpdates(gpsListener);
                try {
                    locationManager.removeGpsStatusListener(gpsStatusListener);
                } catch (UnsupportedOperationException e) {
                    // never added
                }
                OmegaSDK.gpsUnregister(new HashMap<String, Object>());
            } catch (Throwable e) {
                LogHelper.logBamai("rmGpsListeners exception, " + e.getMessage());
                LogHelper.writeException(e);
            }

            lastGpsLocation = null;
            removePassiveListener();
            // With the manager gone, handleGpsStatus returns early, the loop skips its
            // last-known-location fallback, and PROVIDERS_CHANGED broadcasts are ignored.
            locationManager = null;
        }
    }

    private boolean isHistoryFresh() {
        long t = System.currentTimeMillis();
        if (t - lastCellCacheTime < 3600000L
                && t - lastWifiCacheTime < 3600000L) {
            return true;
        }

        return false;
    }

    /**
     * Runs on the handler's looper. New scan results rebuild the shared Wi-Fi list. A Wi-Fi state
     * change reports 0 and starts a scan when Wi-Fi is enabled, otherwise 16. A provider change
     * reports GPS status 0 when enabled or 256 when disabled.
     */
    private BroadcastReceiver wifiReceiver = new BroadcastReceiver(){
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null && intent.getAction().equals(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION)) {
                // The write lock matches the read lock that the loop holds while it checks and
                // clones the request.
                Lock writeLock = stateLock.writeLock();
                try {
                    writeLock.lock();
                    lastWifiScanTime = System.currentTimeMillis();
                    lastWifiResultTime = System.currentTimeMillis();
                    collectWifis(request);
                } finally {
                    writeLock.unlock();
                }
            } else if (intent != null && intent.getAction().equals(WifiManager.WIFI_STATE_CHANGED_ACTION)) {
                if (wifiManager != null) {
                    boolean wifiEnabled = false;
                    try {
                        if (wifiManager.getWifiState() == WifiManager.WIFI_STATE_ENABLED) {
                            wifiEnabled = true;
                        } else {
                            wifiEnabled = false;
                        }
                    } catch (SecurityException e) {
                    }
                    LogHelper.logBamai("wifi enable state change: " + wifiEnabled);
                    if (wifiEnabled) {
                        startWifiScan();
                        if (updateListener != null) {
                            updateListener.onStatusUpdate("wifi", 0);
                        }
                    } else if (updateListener != null) {
                        updateListener.onStatusUpdate("wifi", 16);
                    }
                }
            } else if (intent != null && intent.getAction().equals(LocationManager.PROVIDERS_CHANGED_ACTION)) {
                if (locationManager != null) {
                    boolean providerEnabled;
                    try {
                        providerEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
                    } catch (SecurityException e) {
                        LogHelper.writeException(e);
                        providerEnabled = false;
                    }
                    if (providerEnabled) {
                        if (updateListener != null) {
                            updateListener.onStatusUpdate(LocationManager.GPS_PROVIDER, 0);
                        }
                    } else if (updateListener != null) {
                        updateListener.onStatusUpdate(LocationManager.GPS_PROVIDER, 256);
                    }
                }
            } else if (intent != null && intent.getAction().equals(Intent.ACTION_SCREEN_ON)) {
                LogHelper.logBamai("screen on");
            } else if (intent != null && intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
                LogHelper.logBamai("screen off");
            } else if (intent != null && intent.getAction().equals(Intent.ACTION_AIRPLANE_MODE_CHANGED)) {
                LogHelper.logBamai("AIRPLANE_MODE change");
            } else if (intent != null && intent.getAction().equals("android.location.GPS_FIX_CHANGE")) {
                LogHelper.logBamai("GPS_FIX_CHANGE");
            } else if (intent != null && intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                LogHelper.logBamai("connectivity changed");
            }
        }
    };

    /**
     * Limits the fix log line to one every 15 s.
     */
    private long lastGpsLogTime = 0L;

    /**
     * The main GPS listener. Accepted fixes become lastGpsLocation, which isGpsUsable and the loop
     * read; status and disable events clear it.
     */
    private LocationListener gpsListener = new LocationListener() {

        @Override
        public void onLocationChanged(final Location location) {
            // Stamped before any check, so the 2-minute watchdog reacts only to silence from the
            // provider, not to fixes that were rejected.
            lastGpsEventTime = System.currentTimeMillis();
            if (Utils.locCorrect(location)) {
                gpsMocked = Utils.isMockLocation(location);
                if (!gpsMocked || DIDILocationManager.allowMockGps) {
                    // print every 15 seconds
                    long t = System.currentTimeMillis();
                    if (t - lastGpsLogTime > 15 * 1000) {
                        LogHelper.logBamai("-onLocationChanged-: type gps, location: "
                                    + location.getLongitude() + ","
                                    + location.getLatitude()
                                    + ", " + location.toString());
                        lastGpsLogTime = t;
                    }
                    lastGpsLocation = location;
                    lastGpsFixTime = System.currentTimeMillis();//记录时间
                    SensorMonitor.getInstance(context).setGpsFixedTimestamp(lastGpsFixTime);//记录有效时间
                    try {
                        DIDILocation didiLocation = DIDILocation.loadFromGps(lastGpsLocation);
                        //针对第一次fix
                        if (firstFixPending
                                && updateListener != null  ) {
                            updateListener.onLocationUpdate(didiLocation, 0L);
                            firstFixPending = false;
                        }
                    }catch (Exception e){
                        LogHelper.logBamai("GPS # onLocationChanged with Exception, msg " + e.getMessage());
                    }
                }
            }
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
            if (LocationManager.GPS_PROVIDER.equals(provider)) {
                switch (status) {
                    case LocationProvider.AVAILABLE:
                        // The GPS provider status codes are 768 for available and 1024 for out of
                        // service.
                        if (updateListener != null) {
                            updateListener.onStatusUpdate(LocationManager.GPS_PROVIDER,
                                    768);
                        }

                        LogHelper.logBamai("gps provider available");
                        break;
                    case LocationProvider.OUT_OF_SERVICE:
                        if (updateListener != null) {
                            updateListener.onStatusUpdate(LocationManager.GPS_PROVIDER,
                                    1024);
                        }

                        LogHelper.logBamai("gps provider out of service");
                        lastGpsLocation = null;
                        break;
                    case LocationProvider.TEMPORARILY_UNAVAILABLE:
                        LogHelper.logBamai("gps provider temporarily unavailable");
                        break;
                }
            }
        }

        @Override
        public void onProviderEnabled(String provider) {
            LogHelper.logBamai("gps provider enabled");
        }

        @Override
        public void onProviderDisabled(String provider) {
            // This listener is registered only for GPS, so any disable clears the fix.
            LogHelper.logBamai("gps provider disabled");
            //gps停用时清除定位点
            lastGpsLocation = null;
        }
    };

    /**
     * Each status event also feeds the 2-minute watchdog before the throttled handling.
     */
    private GpsStatus.Listener gpsStatusListener = new GpsStatus.Listener() {
        @Override
        public void onGpsStatusChanged(int event) {
            lastGpsEventTime = System.currentTimeMillis();
            handleGpsStatus(event);
        }
    };

    private long tencentLogPlaceholder_unused_guard = 0L;

    /**
     * Keeps the Tencent error code and location for the loop to read. A location is kept, with its
     * boot-clock time, only when error is 0; any error drops it.
     */
    private TencentLocationListener tencentListener = new TencentLocationListener() {
        @Override
        public void onLocationChanged(TencentLocation location, int error, String reason) {
            LogHelper.write("-TencentLocation- status=" + reason + ",errno = " + error + ", threadid="
                    + Thread.currentThread().getId());
            tencentErrNo = error;
            if (error == 0) {
                tencentLocation = location;
                tencentFixTime = Utils.getTimeBoot();
            } else {
                tencentLocation = null;
            }
        }

        @Override
        public void onStatusUpdate(String name, int status, String desc) {
            StringBuilder builder = new StringBuilder(name);
            // Utils.convertTencentStatus rewrites the provider name in the builder and returns the
            // code to forward; -1 or an empty name means nothing is forwarded.
            int converted = Utils.convertTencentStatus(builder, status);
            if (converted != -1 && !TextUtils.isEmpty(builder) && updateListener != null) {
                updateListener.onStatusUpdate(builder.toString(), converted);
            }
        }
    };

    /**
     * One pass per run. It tries the selected mode's sources in order, reports either a location
     * or an error, and reposts itself after loopInterval while loopScheduled is set.
     */
    private class LocationLoopTask implements Runnable {

        /**
         * Replaced at the start of every pass, so fillWifiError and the Tencent branch write into
         * the current pass's error only.
         */
        private ErrInfo ei = new ErrInfo();

        @Override
        public void run() {
            // stop3 nulls the handler, so a pass that was already queued does nothing.
            if (LocConfessor.this.handler == null) {
                return;
            }

            // Keeps loopCounter bounded: once it exceeds the BATTERY_SAVE interval value it
            // restarts from one loopInterval.
            if (LocConfessor.this.loopCounter > DIDILocationUpdateOption.IntervalMode.BATTERY_SAVE.getValue()) {
                LocConfessor.this.loopCounter = LocConfessor.this.loopInterval;
            }
            long t1;

            t1 = System.currentTimeMillis();

            ei = new ErrInfo();

            // In delegate mode the provider's last location is reported. Without one,
            // fillWifiError is called with no request, so only the permission, network or generic
            // 1000 codes can come out.
            if (Utils.getLocType(LocConfessor.this.context) == 0) {
                //did loc
                DIDILocation loc = LocConfessor.this.didiProvider.getLocation();
                if(loc != null){
                    reportLocation(loc);
                }else{
                    fillWifiError(null);
                    reportError(ei, (int) (System.currentTimeMillis() - t1));
                }
            } else if (!useTencent){
                //start guard.
                airPlaneMode = Utils.airPlaneModeOn(context);
                // GPS watchdog: outside airplane mode and with GPS enabled, two minutes without
                // any GPS event re-registers all GPS listeners with the current interval.
                if(!airPlaneMode){
                    if(SensorMonitor.getInstance(context).isGpsEnabled() ){
                        long curTime = System.currentTimeMillis();
                        if(curTime-lastGpsEventTime>2*60*1000){
                            LogHelper.logBamai("restart gps");
                            lastGpsEventTime = curTime;
                            //gps 2分钟没有返回事件了，需要退出，重启gps执行一次;
                            removeGpsListeners();
                            initGpsListeners(computeLoopInterval(loopInterval));
                        }
                    }
                }
                // Lets CellManager ask for a new cell-based location when it decides one is due.
                if (cellManager.cgiNeedUpdate(airPlaneMode)) {
                    cellManager.requestCgiLocationUpdate();
                }

                boolean cellValid = false;
                boolean wifiValid = false;
                boolean gpsValid = false;

                LocationServiceRequest clonedRequest = null;

                // The validity checks and the deep clone share one read-locked section.
                // hasFreshWifi may clear the shared Wi-Fi list here, so the clone already lacks
                // stale access points.
                Lock readLock = stateLock.readLock();
                try {
                    readLock.lock();
                    cellValid = cellManager.isCellValid();
                    wifiValid = hasFreshWifi();
                    gpsValid = isGpsUsable();
                    LogHelper.logBamai(String.format("loop: cell[%s] wifi[%s] gps[%s]", cellValid, wifiValid, gpsValid));
                    // Every later step of the pass edits this copy, so the shared request keeps
                    // only what the receiver wrote.
                    clonedRequest = (LocationServiceRequest) request.deepClone();
                } catch (Throwable e) {
                    LogHelper.logBamai("Exception when deep clone request data, exception:"+e.getMessage());
                    clonedRequest = null;
                } finally {
                    readLock.unlock();
                }
                // fallback to shallow clone
                if (clonedRequest == null
                        || clonedRequest.cell == null
                        || clonedRequest.wifis == null
                        || clonedRequest.user_info == null
                        || clonedRequest.user_sensors_info == null) {
                    // Reached when the deep clone threw or lacks a nested part. If this shallow
                    // clone also throws, clonedRequest keeps whatever the first attempt left.
                    try {
                        readLock.lock(); // acquire read lock
                        clonedRequest = (LocationServiceRequest) request.clone();
                    } catch (Throwable e) {
                        LogHelper.writeException(e);
                    } finally {
                        readLock.unlock();
                    }
                }

                //Try to get the last known location by gps before get location by wifi and cell.
                //加上这部分逻辑是所谓的GPS兜底的逻辑
                if(locationManager!=null){
                    // GPS fallback: when no usable fix is cached, the system's last known GPS fix
                    // is taken if it is not mock, unless mocks are allowed, passes locCorrect and
                    // is under 8000 ms old. A fix 5 s old is used; one 9 s old is not.
                    if(!gpsValid || lastGpsLocation==null){
                        try {
                            Location location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                            //兜底的位置也不应该是mock的位置
                            if (!Utils.isMockLocation(location) || DIDILocationManager.allowMockGps){
                                long current = System.currentTimeMillis();
                                if(Utils.locCorrect(location)&& (current - location.getTime() < 8000)){
                                    gpsValid = true;
                                    lastGpsLocation = location;
                                    LogHelper.logBamai("loop: getLastKnownLocation success");
                                }
                            }
                        }catch (Exception e){
                        }
                    }
                }

                // use gps location
                if (gpsValid && lastGpsLocation!=null) {
                    // GPS wins: it is reported, the strategy history is pruned and cached from it,
                    // it is traced, and the pass reposts and returns without any cell or Wi-Fi
                    // work.
                    DIDILocation didiLocation = DIDILocation.loadFromGps(lastGpsLocation);
                    LogHelper.logBamai("loopg gps valid!");
                    reportLocation(didiLocation);
                    locStrategy.cleanHistoryWithGps(lastGpsLocation);
                    lastLocCache = locStrategy.generateLocCacheFromGps(lastGpsLocation);
                    traceGps(didiLocation.getLongitude(), didiLocation.getLatitude(),
                            didiLocation.getAccuracy(), t1);
                    if (loopScheduled && handler != null) {
                        handler.postDelayed(locationLoopTask, loopInterval);
                        loopCounter += loopInterval;
                    }
                    return;
                }

                // No usable GPS in this pass, so the next fix from a GPS listener is pushed at
                // once instead of waiting a full interval.
                firstFixPending = true;

                DIDILocation nlpLoc = null;

                if (positionCollector != null) {
                    nlpLoc = positionCollector.getLocation(1);
                }

                boolean cacheFreshEnough = false;
                long cur = System.currentTimeMillis();
                // Reuses the previous result when the last lookup plus one interval is within 8 s.
                // With a 3000 ms interval, a lookup 4 s ago gives 7000, so the cache is used; 6 s
                // ago gives 9000, so a new lookup runs. An interval above 8000 ms never uses the
                // cache.
                if (cur - lastCellUpdateTime + loopInterval <= 8000L) {
                    cacheFreshEnough = true;
                }

                if (cacheFreshEnough && lastLocCache != null) {
                    DIDILocation didiLocation = DIDILocation.loadFromLocCache(
                            lastLocCache, null);
                    reportLocation(didiLocation);
                    traceCache(didiLocation.getLongitude(), didiLocation.getLatitude(),
                            didiLocation.getAccuracy(), t1);

                    if (loopScheduled && handler != null) {
                        handler.postDelayed(locationLoopTask, loopInterval);
                        loopCounter += loopInterval;
                    }
                    return;
                }

                // Stamped before the lookup, so the 8-second window counts from this attempt even
                // if it fails.
                lastCellUpdateTime = cur;

                //cell refresh
                cellManager.refresh();

                // The order matters. Cell data goes in first, then fillRequestInfo sets valid_flag
                // from cell and Wi-Fi, then sortAndTrimWifis may add Wi-Fi, raise the flag and
                // drop data that the flag excludes.
                fillCellInfo(clonedRequest);
                fillRequestInfo(clonedRequest, cellValid, wifiValid);
                sortAndTrimWifis(clonedRequest, false);
                locStrategy.setNlpLoc(nlpLoc);

                // Set before manage so any error the strategy records in ei is tagged with this
                // source.
                ei.setSource("didi");

                // 定位入口
                LocCache locCache = locStrategy.manage(clonedRequest, ei);

                // When the toggle is on, a smaller NLP accuracy radius replaces the strategy
                // result: NLP at 30 against 50 reports the NLP fix. It is stored as a cache with
                // fixed confidence 0.8 and the nlp source.
                if (locCache != null) {
                    DIDILocation didiLocation = DIDILocation.loadFromLocCache(
                            locCache, null);

                    if (nlpLoc != null && Apollo.getToggle("nlp_loc_strategy").allow()
                            && nlpLoc.getAccuracy() < didiLocation.getAccuracy()) {

                        LogHelper.logBamai("loop[network]: nlp is better, using");

                        locCache = new LocCache(nlpLoc.getLongitude(), nlpLoc.getLatitude(),
                                (int) nlpLoc.getAccuracy(), 0.8,
                                (int) nlpLoc.getSpeed(), nlpLoc.getTime(), ETraceSource.nlp.toString());

                        locCache.altitude = nlpLoc.getAltitude();
                        locCache.bearing = nlpLoc.getBearing();

                        locCache.provider = "nlp_network";
                        reportLocation(nlpLoc);
                    } else {
                        reportLocation(didiLocation);
                    }

                    // Trace source: an nlp cache is traced as NLP. Otherwise the point counts as
                    // cell-based when the request was cell-only or confidence is below 1.0, and
                    // Wi-Fi-based when neither holds.
                    if (locCache.lonlat.source.equals(ETraceSource.nlp.toString())) {
                        traceNlp(didiLocation.getLongitude(), didiLocation.getLatitude(),
                                didiLocation.getAccuracy(), t1);
                    } else if (clonedRequest != null) {
                        int use_cell = 0;
                        if ((clonedRequest.valid_flag == ValidFlagEnum.cell.ordinal())
                                || locCache.confidence < 1.0) {
                            use_cell = 1;
                        }
                        traceDidi(didiLocation.getLongitude(), didiLocation.getLatitude(),
                                didiLocation.getAccuracy(), t1, use_cell == 1 ? true : false);
                    }
                } else if (nlpLoc != null) {
                    // The strategy found nothing, but an NLP fix exists: it is reported as a
                    // backup and handed to the strategy as its last cache.
                    OmegaSDK.trackEvent("nlp_backup_outer_loop");

                    LogHelper.logBamai("loop[network]: use nlp as backup");
                    locCache = new LocCache(nlpLoc.getLongitude(), nlpLoc.getLatitude(),
                            (int) nlpLoc.getAccuracy(), 0.8,
                            (int) nlpLoc.getSpeed(), nlpLoc.getTime(), ETraceSource.nlp.toString());

                    locCache.altitude = nlpLoc.getAltitude();
                    locCache.bearing = nlpLoc.getBearing();

                    locCache.provider = "nlp_network";

                    reportLocation(nlpLoc);
                    locStrategy.setLastLocCache(locCache);

                    traceNlp(nlpLoc.getLongitude(), nlpLoc.getLatitude(),
                            nlpLoc.getAccuracy(), t1);
                }
                // No source at all: the error is filled from this pass's request, so empty Wi-Fi,
                // no serving cell id and no neighbours give 103. It is reported and the strategy
                // history is cleared.
                if(locCache == null){
                    fillWifiError(clonedRequest);
                    reportError(ei, (int) (System.currentTimeMillis() - t1));

                    locStrategy.cleanHistory(true);
                }
                // Stored even when null, so a failed pass makes the next pass skip the cache
                // shortcut.
                lastLocCache = locCache;
            }else {
                //tencent location
                if (Utils.isTencentLocationValid(tencentLocation, tencentFixTime)) {
                    // Whether a Tencent fix is still valid is decided by
                    // Utils.isTencentLocationValid from the fix and its boot-clock time.
                    DIDILocation didiLocation = DIDILocation.loadFromTencentLoc(tencentLocation);
                    reportLocation(didiLocation);
                    traceTencent(didiLocation.getLongitude(), didiLocation.getLatitude(),
                            didiLocation.getAccuracy(), t1);
                } else if (tencentLocation == null) {
                    // The listener reported an error, so its code is mapped through fillErrorInfo.
                    if (tencentErrNo != 0) {
                        ei.setSource("tencent");
                        fillErrorInfo(context, tencentErrNo, ei);

                        reportError(ei, (int) (System.currentTimeMillis() - t1));
                    } else {
                        // No fix and no error yet. For the first 15 s after start the loop retries
                        // every second without reporting and without adding to loopCounter. At 4 s
                        // a pass retries; after 15 s an error is reported.
                        long cur = System.currentTimeMillis();
                        if (cur - startTime < 15000) {
                            if (loopScheduled && handler != null) {
                                handler.postDelayed(locationLoopTask, 1000);
                            }
                            return;
                        }

                        ei.setSource("tencent");
                        // Missing permission or GPS off gives 101; otherwise no network gives 301;
                        // otherwise 1000 is used if no code is set yet.
                        if (Utils.hasLocationPermission(context) && SensorMonitor.getInstance(context).isGpsEnabled()) {
                            if (!NetUtils.isNetWorkConnected(context)) {
                                ei.setErrNo(301);
                                ei.setErrMessage(context.getString(R.string.location_err_network_connection));
                            } else if (ei.getErrNo() == 0) {
                                ei.setErrNo(1000);
                                ei.setErrMessage(context.getString(R.string.location_err_others));
                            }
                        } else {
                            ei.setErrNo(101);
                            ei.setErrMessage(context.getString(R.string.location_err_location_permission));
                        }
                        reportError(ei, (int) (System.currentTimeMillis() - t1));
                    }
                } else {
                    // A fix exists but failed the validity check, so a generic 1000 error is
                    // reported.
                    ei.setSource("tencent");
                    ei.setErrNo(1000);
                    ei.setErrMessage(context.getString(R.string.location_err_others));
                    reportError(ei, (int) (System.currentTimeMillis() - t1));
                }
            }
            // The common repost for the delegate branch, the Tencent branch and the own-pipeline
            // path that reaches its end.
            if (loopScheduled && handler != null) {
                handler.postDelayed(locationLoopTask, loopInterval);
                loopCounter += loopInterval;
            }
        }

        /**
         * Picks the error code for the current pass. Missing permission or GPS off gives 101. An
         * empty request with no Wi-Fi, a zero serving cell id and no neighbours gives 103. No
         * network gives 301. Otherwise 1000 is used only if no earlier code is set, so a code from
         * the strategy survives. A null request skips the 103 check.
         */
        private void fillWifiError(LocationServiceRequest request) {
            if (Utils.hasLocationPermission(context) && SensorMonitor.getInstance(context).isGpsEnabled()) {
                if (request != null && request.wifis.size() == 0
                        && request.cell.cellid_bsid == 0 && request.cell.neighcells.size() == 0) {
                    //fill cell error.
                    ei.setErrNo(103);
                    ei.setErrMessage(context.getString(R.string.location_err_no_element));
                } else if (!NetUtils.isNetWorkConnected(context)) {
                    ei.setErrNo(301);
                    ei.setErrMessage(context.getString(R.string.location_err_network_connection));
                } else if (ei.getErrNo() == 0) {
                    ei.setErrNo(1000);
                    ei.setErrMessage(context.getString(R.string.location_err_others));
                }
            } else {
                ei.setErrNo(101);
                ei.setErrMessage(context.getString(R.string.location_err_location_permission));
            }

        }

        /**
         * The int passed on is the time the pass spent, in milliseconds.
         */
        private void reportError(ErrInfo ei, int type) {
            if (updateListener != null) {
                updateListener.onLocationErr(ei, type);
            }
        }

        /**
         * Loop results carry the current loopCounter; locations pushed from the GPS listeners
         * carry 0.
         */
        private void reportLocation(DIDILocation loc) {
            if (updateListener != null) {
                updateListener.onLocationUpdate(loc, loopCounter);
            }
        }
    }

    /**
     * A single instance, so removeCallbacks in stop3 and setInterval2 can find every queued pass.
     */
    private Runnable locationLoopTask = new LocationLoopTask();

    /**
     * Written by the Tencent listener and read by loop passes; each is reset in stop3.
     */
    private volatile int tencentErrNo = 0;

    volatile TencentLocation tencentLocation = null;
    private volatile long tencentFixTime = 0L;
    /**
     * Decides at start3 whether the loop takes the Tencent branch and whether Wi-Fi scanning is
     * scheduled.
     */
    private volatile boolean useTencent = false;


    /**
     * Removes any earlier passive registration first so repeated initialisation keeps one
     * registration, then asks for passive fixes at 1000 ms minimum time. Registration failures are
     * ignored.
     */
    private void initPassiveListener(LocationManager locationManager) {
        if (!Utils.hasPassiveProvider(locationManager)) {
            LogHelper.logBamai("initPassiveLocListener: does not have passive provider");
            return;
        }
        removePassiveListener();
        try {
            locationManager.requestLocationUpdates(LocationManager.PASSIVE_PROVIDER, 1000L, 0.0f, passiveListener, Looper.myLooper());
        } catch (Exception e) {
        }
    }

    private void removePassiveListener() {
        // remove passive listener
        try {
            if (locationManager != null && passiveListener != null) {
                locationManager.removeUpdates(passiveListener);
            }
        } catch (Exception e) {
            LogHelper.logBamai(e.toString());
        }
    }

    /**
     * Each trace method records the point with the current time, its source name and the delay
     * since the pass started; a pass begun at t1 and traced 120 ms later logs 120.
     */
    private void traceGps(double lng, double lat, float acc, long time) {
        if (traceUploader != null) {
            long t = System.currentTimeMillis();
            String src = ETraceSource.gps.toString();
            traceUploader.insertPoint(t, src, lng, lat, acc, "", t - time);
        }
    }

    private void traceCache(double lng, double lat, float acc, long time) {
        if (traceUploader != null) {
            long t = System.currentTimeMillis();
            String src = ETraceSource.cache.toString();
            traceUploader.insertPoint(t, src, lng, lat, acc, "", t - time);
        }
    }

    private void traceTencent(double lng, double lat, float acc, long time) {
        if (traceUploader != null) {
            long t = System.currentTimeMillis();
            String src = ETraceSource.tencent.toString();
            traceUploader.insertPoint(t, src, lng, lat, acc, "", t - time);
        }
    }

    private void traceNlp(double lng, double lat, float acc, long time) {
        if (traceUploader != null) {
            long t = System.currentTimeMillis();
            String src = ETraceSource.nlp.toString();
            traceUploader.insertPoint(t, src, lng, lat, acc, "", t - time);
        }
    }

    /**
     * Splits network results into cell-based and Wi-Fi-based trace sources by the flag computed in
     * the loop.
     */
    private void traceDidi(double lng, double lat, float acc, long time, boolean cell) {
        if (traceUploader != null) {
            long t = System.currentTimeMillis();
            String src = cell ? ETraceSource.didicell.toString()
                    : ETraceSource.didiwifi.toString();
            traceUploader.insertPoint(t, src, lng, lat, acc, "", t - time);
        }
    }

    /**
     * Fills the request's cell data from CellManager: in airplane mode the manager is reset first,
     * otherwise its cell data is refined. Neighbours are rebuilt from scratch on each call.
     */
    private void fillCellInfo(LocationServiceRequest request) {
        if (context != null) {
            if (Utils.airPlaneModeOn(context)) {
                LogHelper.logBamai("air plane mode on");
                cellManager.reset();
            } else {
                cellManager.refineCellT();
            }

            //process cell location
            List<Cgi> clist = cellManager.getDetectedCgiList();
            if (clist != null && !clist.isEmpty()) {
                request.cell.neighcells.clear();
                for (int i = 0; i < clist.size(); i++) {
                    Cgi c = clist.get(i);
                    if (c != null) {

                        cell_info_t info = request.cell;
                        // The first detected cell becomes the serving cell only while the
                        // request's serving cell is all zeros; every other cell, or every cell
                        // when one is already set, becomes a neighbour. On an empty request with
                        // three detected cells, the first is serving and two are neighbours.
                        if (info.mnc_sid == 0L && info.mcc == 0L
                                && info.cellid_bsid == 0L && info.lac_nid == 0L) {
                            request.cell.mcc = Long.parseLong(c.mcc);
                            request.cell.mnc_sid = Long.parseLong(c.mnc_sid);
                            request.cell.lac_nid = c.lac_nid;
                            request.cell.cellid_bsid = c.cid_bid;
                            request.cell.rssi = c.sig;
                            request.cell.type = c.type;
                        } else {
                            neigh_cell_t neighcell = new neigh_cell_t();
                            neighcell.lac = clist.get(i).lac_nid;
                            neighcell.cid = clist.get(i).cid_bid;
                            neighcell.rssi = clist.get(i).sig;
                            request.cell.neighcells.add(neighcell);
                        }
                    }
                }
            }
        }
    }

    /**
     * True only when results arrived less than wifiScanMinInterval ago and the shared list is not
     * empty. With the default 15000 ms, results 10 s old are fresh; results 16 s old are not, and
     * the shared list is cleared so stale access points are not sent.
     */
    private boolean hasFreshWifi() {
        long t = System.currentTimeMillis();
        boolean ret = t - lastWifiResultTime < wifiScanMinInterval
                && request.wifis.size() > 0;
        if (!ret) {
            request.wifis.clear();
        }

        return ret;
    }

    /**
     * A fix counts only if locCorrect accepts it and it is younger than intervalOverride. With the
     * default 30 s, a fix 25 s old is used, and one 35 s old is cleared. Allowed mocks are always
     * accepted; otherwise the system mock switch or a mock-flagged fix rejects GPS.
     */
    private boolean isGpsUsable() {
        boolean ret = Utils.locCorrect(lastGpsLocation);
        if (ret) {
            long t = System.currentTimeMillis();
            ret = t - lastGpsFixTime < intervalOverride;

            // clear expired location
            if (!ret) {
                lastGpsLocation = null;
            }

            if (ret) {
                if (DIDILocationManager.allowMockGps) {
                    ret = true;
                } else if (Utils.isMockSwitchOn(context)) {
                    LogHelper.logBamai("Mock GPS switch is ON, SDK ignore GPS");
                    ret = false;
                } else if (gpsMocked) {
                    LogHelper.logBamai("Mock GPS location tested, SDK ignore GPS");
                    ret = false;
                }
                // else use it
            }
        }

        return ret;
    }

    /**
     * The handler uses the given looper, but GPS and Tencent callbacks register on the calling
     * thread's looper. updateListener is set before the cell manager is created because
     * CellManager receives it. Both the Wi-Fi task and the first loop pass are posted immediately.
     */
    protected synchronized void start3(final Looper looper, LocationUpdateInternalListener updateListener) {
        if (started) {
            //已经启动了
            return;
        }

        this.handler = new Handler(looper);
        this.updateListener = updateListener;

        int type = Utils.getLocType(this.context);

        if (type == 0) {
            didiProvider = DriverBarExpandListener.getInstance(this.context);
            didiProvider.setStatusListener(new StatusListener() {
                @Override
                public void onStatusUpdate(String providerName, int status, String message) {
                    if (LocConfessor.this.updateListener != null) {
                        LocConfessor.this.updateListener.onStatusUpdate(providerName, status);
                    }
                }
            });
            //设置旧有的driverbar的回调
            didiProvider.setLocationListener(new BaseDriverBarView(){
                @Override
                public void onLocationUpdate(DIDILocation loc) {
                    if (LocConfessor.this.updateListener != null) {
                        LocConfessor.this.updateListener.onLocationUpdate(loc, 0L);
                    }
                }
            });
            didiProvider.start(this.handler);
        } else {
            // Tencent mode asks for 1000 ms updates without cached fixes and never initialises the
            // request, cell, Wi-Fi or GPS parts; the loop's Tencent branch never reads them.
            if(Apollo.getToggle("loc_sdk_use_tencent").allow()) {
                useTencent = true;
                TencentLocationRequest tencentRequest = TencentLocationRequest.create()
                        .setInterval(1000L)
                        .setAllowCache(false)
                        .setRequestLevel(0);
                tencentManager = TencentLocationManager.getInstance(this.context);
                if (type == 0) {
                    tencentManager.setCoordinateType(0);
                }
                tencentManager.requestLocationUpdates(tencentRequest,tencentListener,Looper.myLooper());

                LogHelper.logBamai("loc type tencent");
            } else {
                // The request must exist before the receiver can fill it and before the first pass
                // clones it, and the cell manager before the loop calls cgiNeedUpdate.
                initRequest();
                initCell();
                initWifiListeners();
                initGpsListeners(computeLoopInterval(loopInterval));

                if (positionCollector == null) {
                    positionCollector = new DriverBarViewContract(context, this, handler);
                }
                positionCollector.start();
                // SensorMonitor
                SensorMonitor.getInstance(context).start();
                // Clears strategy history with false; the loop uses true after a failed lookup.
                locStrategy.cleanHistory(false);
                wifiManager.enableWifiAlwaysScan(true);
                cellManager.getCellLocation();
                googleNlp = Utils.isGoogleNlp(context);
                LogHelper.logBamai("loc type didi, nlp is google: " + googleNlp);
            }

        }

        this.startTime = System.currentTimeMillis();

        // In Tencent mode only the loop is scheduled, because the Wi-Fi task and wifiLoopActive
        // stay off.
        if (handler != null) {
            if(!useTencent){
                wifiLoopActive = true;
                handler.post(wifiScanTask);
            }
            loopScheduled = true;
            handler.post(locationLoopTask);
        }

        started = true;
    }

    /**
     * Returns the GPS minimum update time: 1000 ms by default. With the toggle on it is two thirds
     * of the loop interval when that is at least 1000, and loop intervals over 15 s also move the
     * Wi-Fi scan window to [interval, interval + 60 s]. 30000 gives 20000 and a window of 30000 to
     * 90000; 1200 gives 800, so 1000 is kept.
     */
    private long computeLoopInterval(long loopInterval){
        long gsp_interval = 1000;
        if (Apollo.getToggle("locsdk_reduce_inner_frequecy").allow()){//cpu loop 优化开关
            if (loopInterval > 15 * 1000) {
                wifiScanMinInterval = loopInterval;
                wifiScanMaxInterval = loopInterval + 60*1000;
            }
            long reduced = 2*loopInterval/3;//间隔设置为2/3的定位间隔
            if (reduced >= 1000) {
                gsp_interval = reduced;
            }
        }
        return gsp_interval;
    }

    /**
     * The loop flags are cleared before the callbacks are removed and the handler is nulled, so no
     * pass can reschedule. Teardown follows the mode, and the counter, interval, start time and
     * listener are reset so a later start3 begins clean.
     */
    protected synchronized void stop3() {
        if (!started) {
            return;

        }
        this.loopScheduled = false;
        this.wifiLoopActive = false;

        if (this.handler != null) {
            this.handler.removeCallbacks(locationLoopTask);
            if (!useTencent) {
                this.handler.removeCallbacks(wifiScanTask);
            }
            this.handler = null;
        }

        // The mode is read again rather than remembered, so delegate teardown happens when
        // Utils.getLocType returns 0 at stop time.
        int type = Utils.getLocType(context);
        if(type == 0){
            if(didiProvider!=null){
                didiProvider.stop();
            }
        }else{
            if (!useTencent) {
                if (cellManager != null) {
                    cellManager.destroy();
                    cellManager = null;
                }
                unregisterWifiReceiver();

                removeGpsListeners();


                if (positionCollector != null) {
                    positionCollector.stop();
                }

                SensorMonitor.getInstance(context).stop();
            } else {
                if (tencentManager != null) {
                    // stop listening
                    tencentManager.removeUpdates(tencentListener);
                }

                tencentFixTime = 0;
                tencentErrNo = 0;
                tencentLocation = null;
                useTencent = false;
            }
        }

        started = false;

        loopCounter = 0L;
        loopInterval = DIDILocationUpdateOption.IntervalMode.NORMAL
                .getValue();
        startTime = 0L;

        this.updateListener = null;
    }

    /**
     * Returns an empty string unless equal is true and the SSID is non-empty. Otherwise it returns
     * the hex form of the UTF-8 bytes of at most the first 20 characters, and callers pass equal
     * only for the connected access point.
     */
    private String encodeSsid(String ssid, boolean equal) {
        if (!equal || TextUtils.isEmpty(ssid)) {
            return "";
        }

        if (ssid.length() > 20) {
            ssid = ssid.substring(0, 20);
        }
        try {
            return Const.bytesToHex(ssid.getBytes("UTF-8"));
        } catch (UnsupportedEncodingException e) {
            return "";
        }
    }

    /**
     * Fills sensor and user metadata, the version, a trace id and valid_flag on the cloned
     * request. It returns false when a dependency is missing or a SecurityException occurs.
     */
    private boolean fillRequestInfo(LocationServiceRequest orgRequetst,
                                    boolean cellValid, boolean wifiValid) {
        if (cellManager == null || context == null || orgRequetst == null) {
            return false;
        }

        SensorMonitor sensorMonitor = SensorMonitor.getInstance(context);

        if (orgRequetst.user_sensors_info != null) {

            orgRequetst.user_sensors_info.timestamp = System.currentTimeMillis();
            orgRequetst.user_sensors_info.wifi_open_not = sensorMonitor.isWifiEnabled();
            orgRequetst.user_sensors_info.wifi_scan_available = sensorMonitor.isWifiAllowScan();
            orgRequetst.user_sensors_info.gps_open_not = sensorMonitor.isGpsEnabled();
            orgRequetst.user_sensors_info.connect_type = Utils.getConnectedType(context);
            orgRequetst.user_sensors_info.air_press = sensorMonitor.getAirPressure();
            orgRequetst.user_sensors_info.light_value = sensorMonitor.getLight();
            orgRequetst.user_sensors_info.gps_inter = sensorMonitor.getGpsFixedInterval();
            //增加定位服务开关，定位权限控制数据
            orgRequetst.user_sensors_info.location_switch_level = Utils.getLocationSwitchLevel(context);
            //定位权限；
            orgRequetst.user_sensors_info.location_permission = Utils.getLocationPermission(context);
        }


        try {
            if (orgRequetst.user_info != null) {
                orgRequetst.user_info.timestamp = System.currentTimeMillis();
                orgRequetst.user_info.imei = cellManager.getDeviceId();
                orgRequetst.user_info.modellevel = Build.MODEL + "/" + Build.VERSION.SDK_INT;
                orgRequetst.user_info.app_id = DIDILocationManager.appid;
                orgRequetst.user_info.phone = Utils.getPhonenum(DIDILocationManager.getAppContext());
                orgRequetst.user_info.user_id = context == null ? "" : context.getPackageName();
                orgRequetst.user_info.app_version = Utils.getAppVersion(context);
            }

            orgRequetst.version = 2388L;
            // Math.random() is below 1, so the trace id lies between 0 and 99999.
            orgRequetst.trace_id = (long) (Math.random() * 100000);
            orgRequetst.valid_flag = ValidFlagEnum.invalid.ordinal();
            boolean cell = false;
            boolean wifi = false;
            // The cell counts as present if any of the four identifiers is non-zero.
            if (orgRequetst.cell.mcc != 0 || orgRequetst.cell.mnc_sid != 0
                    || orgRequetst.cell.lac_nid != 0 || orgRequetst.cell.cellid_bsid != 0) {
                cell = true;
            }
            if (orgRequetst.wifis != null && orgRequetst.wifis.size() > 0) {
                wifi = true;
            }
            // The later assignments win, so cell only gives cell, Wi-Fi only gives wifi, both give
            // mixed, and neither leaves invalid.
            if (cell) {
                orgRequetst.valid_flag = ValidFlagEnum.cell.ordinal();
            }
            if (wifi) {
                orgRequetst.valid_flag = ValidFlagEnum.wifi.ordinal();
            }
            if (cell && wifi) {
                orgRequetst.valid_flag = ValidFlagEnum.mixed.ordinal();
            }

            orgRequetst.listeners_info = String.valueOf(listenersInfo);
        } catch (SecurityException e) {
            LogHelper.writeException(e);
            return false;
        }
        return true;
    }

    /**
     * Optionally tops up Wi-Fi and raises the flag, sorts access points strongest first, then
     * trims by the flag. Invalid or cell drops Wi-Fi; invalid or wifi drops neighbour cells; mixed
     * keeps both. Levels -70, -40 and -55 sort to -40, -55, -70.
     */
    private void sortAndTrimWifis(final LocationServiceRequest clonedRequest, boolean skipValid) {
        if (!skipValid) {
            updateValidFlagWithWifi(clonedRequest);
        }

        Collections.sort(clonedRequest.wifis, new Comparator<wifi_info_t>() {
            @Override
            public int compare(wifi_info_t o1, wifi_info_t o2) {
                // A descending comparator on signal level: a higher level gives a negative result
                // and sorts earlier.
                return (int) (o2.level - o1.level);
            }
        });

        int valid = (int) clonedRequest.valid_flag;
        if (valid == ValidFlagEnum.invalid.ordinal()
                || valid == ValidFlagEnum.cell.ordinal()) {
            if (clonedRequest.wifis != null) {
                clonedRequest.wifis.clear();
            }
        }
        if (valid == ValidFlagEnum.invalid.ordinal()
                || valid == ValidFlagEnum.wifi.ordinal()) {
            if (clonedRequest.cell != null && clonedRequest.cell.neighcells != null) {
                clonedRequest.cell.neighcells.clear();
            }
        }
    }

    /**
     * Rebuilds the given request's Wi-Fi list from the connection info and the latest scan. It
     * returns true when a connected BSSID is known or scan results exist that are no more than
     * 300000 ms old since lastWifiResultTime.
     */
    private boolean collectWifis(LocationServiceRequest clonedRequest) {
        if (clonedRequest.wifis == null) {
            clonedRequest.wifis = new ArrayList<wifi_info_t>();
        } else {
            clonedRequest.wifis.clear();
        }

        boolean ret = false;
        if (wifiManager != null) {

            String selfMac = "";

            WifiInfo wifiInfo = null;
            List<ScanResult> scanResults = null;

            try {
                wifiInfo = wifiManager.getConnectionInfo();
                if (wifiInfo != null) {
                    String bssid = wifiInfo.getBSSID();
                    if (!TextUtils.isEmpty(bssid)) {
                        selfMac = bssid.replace(":", "").toLowerCase();
                        // An all-zero BSSID means no real connection, so it is treated as not
                        // connected.
                        if (selfMac.matches("0+")) {
                            selfMac = "";
                        }
                    }
                }
                scanResults = wifiManager.getScanResults();
            } catch (SecurityException | NullPointerException e) {
                LogHelper.writeException(e);
            }

            if (scanResults == null || scanResults.size() == 0) {
                LogHelper.write("WIFI SCAN no results");
            }

            if (!TextUtils.isEmpty(selfMac) || (scanResults != null
                    && scanResults.size() > 0 && System.currentTimeMillis() - lastWifiResultTime <= 300000L)) {
                // When there are no scan results or they are over 5 minutes old, only the
                // connected access point is sent. wifiInfo is non-null here because selfMac is set
                // only from it.
                if ((scanResults == null || scanResults.size() <= 0 || System.currentTimeMillis() - lastWifiResultTime > 300000L)
                        && !TextUtils.isEmpty(selfMac)) {
                    wifi_info_t wifiInfo2 = new wifi_info_t();

                    wifiInfo2.mac = selfMac;
                    wifiInfo2.level = wifiInfo.getRssi();

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        wifiInfo2.frequency = wifiInfo.getFrequency();
                    }
                    wifiInfo2.ssid = encodeSsid(wifiInfo.getSSID(), true);
                    wifiInfo2.connect = true;

                    clonedRequest.wifis.add(wifiInfo2);
                } else if (scanResults != null && scanResults.size() > 0
                        && System.currentTimeMillis()
                        - lastWifiResultTime <= 300000L) {

                    // Android gives ScanResult.timestamp in microseconds, so it is divided by 1000
                    // before being subtracted from Utils.getTimeBoot().
                    long t = Utils.getTimeBoot();
                    int cnt = 0;
                    for (ScanResult r : scanResults) {
                        if (TextUtils.isEmpty(r.BSSID)) {
                            continue;
                        }

                        wifi_info_t wi = new wifi_info_t();
                        wi.mac = r.BSSID.replace(":", "").toLowerCase();
                        wi.level = r.level;
                        wi.frequency = r.frequency;
                        // Only the connected access point is marked connect and gets an encoded
                        // SSID; every other entry gets an empty SSID.
                        wi.connect = wi.mac.toLowerCase().equals(selfMac);
                        wi.ssid = encodeSsid(r.SSID, wi.connect);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                            wi.time_diff = t - r.timestamp / 1000L;
                        }

                        clonedRequest.wifis.add(wi);

                        cnt++;
                        // The count is checked after adding, so at most 51 scan entries are kept.
                        if (cnt > 50) {
                            break;
                        }
                    }
                }

                ret = true;
            }
        }
        return ret;
    }

    /**
     * Runs only when the flag is not already wifi or mixed. A successful collection raises invalid
     * to wifi and cell to mixed on the clone.
     */
    private void updateValidFlagWithWifi(LocationServiceRequest clonedRequest) {
        if (clonedRequest != null) {
            if (clonedRequest.valid_flag != ValidFlagEnum.wifi.ordinal()
                    && clonedRequest.valid_flag != ValidFlagEnum.mixed.ordinal()) {
                boolean wifiCollected = collectWifis(clonedRequest);
                if (wifiCollected && clonedRequest.valid_flag == ValidFlagEnum.invalid.ordinal()) {
                    clonedRequest.valid_flag = ValidFlagEnum.wifi.ordinal();
                }
                if (wifiCollected && clonedRequest.valid_flag == ValidFlagEnum.cell.ordinal()) {
                    clonedRequest.valid_flag = ValidFlagEnum.mixed.ordinal();
                }
            }
        }
    }

    public long getInterval2() {
        return loopInterval;
    }

    //设置定位间隔后，重置定位基础信息
    public void setInterval2(final long loopInterval) {
        // The change applies on the handler thread and only while the loop runs. There it zeroes
        // the counter, re-registers GPS with the new minimum time in own-pipeline mode and starts
        // a pass at once. Before start3, or after stop3, the new interval is dropped.
        if (handler != null && loopScheduled) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (handler != null) {
                        loopCounter = 0L;

                        LocConfessor.this.loopInterval = loopInterval;
                        if (!useTencent && Utils.getLocType(context) != 0) {
                            initGpsListeners(computeLoopInterval(LocConfessor.this.loopInterval));
                        }
                        handler.removeCallbacks(locationLoopTask);
                        handler.post(locationLoopTask);
                    }
                }
            });
        }
        // For one host package named in the code, choosing the NORMAL or BATTERY_SAVE interval
        // also sends an Omega event with the permission and location-switch state.
        if(context.getPackageName().equals("com.sdu.didi.gsui")){
            if ((loopInterval == DIDILocationUpdateOption.IntervalMode.NORMAL.getValue())
                    ||(loopInterval == DIDILocationUpdateOption.IntervalMode.BATTERY_SAVE.getValue())){
                PermissionSwitchUtils.PermissionSwitchState switchState =PermissionSwitchUtils.getPermissionSwitchState(context);
                HashMap<String, Object> event = new HashMap<>();
                event.put("phone", Utils.getPhonenum(context));
                event.put("ui_version", Build.ID);
                event.put("sdk_version",String.valueOf(2388));
                event.put("location_switch_level",String.valueOf(Utils.getLocationSwitchLevel(context)));
                event.put("location_permission",String.valueOf(Utils.getLocationPermission(context)));
                event.put("pemission_switch_state",String.valueOf(switchState.ordinal()));
                OmegaSDK.trackEvent("pemission_switch_state", event);
            }
        }
    }

    /**
     * Does nothing while Wi-Fi is disabled or the wrapper is missing. It tries an active scan
     * first and falls back to a normal scan when that returns false or throws.
     */
    private void startWifiScan() {
        if (isWifiEnabled()) {
            boolean activeScanStarted = false;
            try {
                activeScanStarted = wifiManager.startScanActive();
                if (activeScanStarted) {
                    LogHelper.logBamai("start wifi active scan success");
                }
            } catch (Exception e) {
                LogHelper.logBamai("start wifi active scan failed");
            }
            // fall back to a normal scan
            if (!activeScanStarted) {
                try {
                    wifiManager.startScan();
                } catch (Exception e) {
                    LogHelper.logBamai("start wifi scan failed");
                }
            }
        }
    }

    private boolean isWifiEnabled() {
        return wifiManager != null ? wifiManager.wifiEnabled() : false;
    }

    /**
     * CellManager receives updateListener when it is created, so start3 sets the listener before
     * calling this.
     */
    private void initCell() {
        if (context != null) {
            cellManager = new CellManager(context, updateListener);
            cellManager.init();
        }
    }

    /**
     * Maps a Tencent error code to an SDK error. Code 1 gives 1 when the network is up and 301
     * when it is not. Code 2 gives 103 with permission and GPS on, otherwise 101. Every other code
     * gives 1000.
     */
    static void fillErrorInfo(Context context, int status, ErrInfo ei) {
        switch (status) {
            case 1: {
                if (NetUtils.isNetWorkConnected(context)) {
                    ei.setErrNo(1);
                    ei.setErrMessage(context.getString(R.string.location_err_http_request_exception));
                } else {
                    ei.setErrNo(301);
                    ei.setErrMessage(context.getString(R.string.location_err_network_connection));
                }
            }
            break;
            case 2: {
                if (Utils.hasLocationPermission(context) && SensorMonitor.getInstance(context).isGpsEnabled()) {
                    ei.setErrNo(103);
                    ei.setErrMessage(context.getString(R.string.location_err_no_element));
                } else {
                    ei.setErrNo(101);
                    ei.setErrMessage(context.getString(R.string.location_err_location_permission));
                }
            }
            break;
            case 4:
            case 404:
            default: {
                ei.setErrNo(1000);
                ei.setErrMessage(context.getString(R.string.location_err_others));
            }
            break;
        }
    }

    // 已注册监听者信息，格式如 "location_sdk@10000#driver_bar@3000"
    private volatile StringBuilder listenersInfo = new StringBuilder("");
    /**
     * Builds "key@interval" entries joined by '#' without a trailing '#'; clients a@1000 and
     * b@3000 give "a@1000#b@3000". The reference is replaced rather than edited, a null set
     * changes nothing and an empty set gives an empty string.
     */
    void setListenersInfo(final Set<CarIconConfig> clientMaps) {
        if (clientMaps != null) {
            StringBuilder sb = new StringBuilder();
            for (CarIconConfig client : clientMaps) {
                sb.append(client.getOption().getModuleKey()).append("@")
                  .append(client.getOption().getInterval().getValue()).append("#");
            }
            if(sb.length()>0){
                sb.deleteCharAt(sb.length()-1);
            }
            this.listenersInfo = sb;
            if (traceUploader != null) {
                traceUploader.setListenersInfo(listenersInfo);
            }
        }
    }

    /**
     * Reflects the last fix that either GPS listener checked, not the current system mock switch.
     */
    boolean isMockGps() { return gpsMocked;}

    /**
     * A null uploader turns all trace calls into no-ops.
     */
    void setTraceUploader(ITraceUpload uploader) {
        this.traceUploader = uploader;
    }
}
