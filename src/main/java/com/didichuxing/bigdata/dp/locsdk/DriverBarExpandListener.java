/*
 * A process-wide singleton registers one system LocationListener with the GPS and network
 * providers between start and stop, and its callbacks run on the looper of the handler given to
 * start. Each accepted fix becomes a DIDILocation, is stored per provider in a volatile field and
 * is pushed to the location listener. getLocation reads those fields from any thread. Provider
 * enable, disable and permission events go to the status listener with codes 0, 256, 512 or 2.
 */
package com.didichuxing.bigdata.dp.locsdk;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;

/**
 * The system location provider (loc type 0): takes the fixes of Android's GPS and network
 * providers, hands each to the location listener and keeps the latest for the loop. A GPS fix is
 * preferred while it is fresh.
 */
class DriverBarExpandListener {

    /**
     * A fix older than this is not reported by getLocation.
     */
    private static final long FIX_VALID_MS = 30 * 1000L;
    /**
     * Minimum time between updates asked of each provider; the distance threshold passed with it
     * is 0, so updates are limited by time only.
     */
    private static final long MIN_UPDATE_MS = 1000L;

    private static DriverBarExpandListener instance;

    private final Context context;
    private LocationManager locationManager;
    private StatusListener statusListener;
    private BaseDriverBarView locationListener;
    private boolean started = false;

    private volatile DIDILocation lastGps;
    private volatile DIDILocation lastNetwork;

    /**
     * Fixes that fail Utils.locCorrect are dropped, and so are mock fixes unless
     * DIDILocationManager.allowMockGps is set, before anything is stored or reported.
     */
    private final LocationListener systemListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            if (!Utils.locCorrect(location)) {
                return;
            }
            if (Utils.isMockLocation(location) && !DIDILocationManager.allowMockGps) {
                return;
            }
            DIDILocation loc = DIDILocation.loadFromGps(location);
            // Only GPS and network are registered in start, so every non-GPS fix here fills
            // lastNetwork.
            if (LocationManager.GPS_PROVIDER.equals(location.getProvider())) {
                lastGps = loc;
            } else {
                lastNetwork = loc;
            }
            if (locationListener != null) {
                locationListener.onLocationUpdate(loc);
            }
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
            report(provider, 0, "enabled");
        }

        @Override
        public void onProviderDisabled(String provider) {
            report(provider, 256, "disabled");
        }
    };

    private DriverBarExpandListener(Context context) {
        // Keeps the application context, because the singleton outlives any activity that first
        // asks for it.
        this.context = context.getApplicationContext();
    }

    static synchronized DriverBarExpandListener getInstance(Context context) {
        if (instance == null) {
            instance = new DriverBarExpandListener(context);
        }
        return instance;
    }

    void setStatusListener(StatusListener listener) {
        this.statusListener = listener;
    }

    void setLocationListener(BaseDriverBarView listener) {
        this.locationListener = listener;
    }

    /**
     * Listens to the GPS and network providers on the handler's thread.
     */
    synchronized void start(Handler handler) {
        // Repeated calls are ignored while started; if the location service is missing, started
        // stays false, so a later call tries again.
        if (started) {
            return;
        }
        locationManager = (LocationManager) Utils.getServ(context, Context.LOCATION_SERVICE);
        if (locationManager == null) {
            return;
        }
        started = true;
        // Each provider is requested on its own, so a SecurityException or failure on one does not
        // stop the other; a provider the device lacks is skipped without a report.
        for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            try {
                if (locationManager.getAllProviders().contains(provider)) {
                    locationManager.requestLocationUpdates(provider, MIN_UPDATE_MS, 0f, systemListener, handler.getLooper());
                }
            } catch (SecurityException e) {
                // Permission failures are reported with status 512 for GPS and 2 for network.
                report(provider, LocationManager.GPS_PROVIDER.equals(provider) ? 512 : 2, "permission denied");
            } catch (Throwable e) {
                LogHelper.writeException(e);
            }
        }
    }

    synchronized void stop() {
        if (!started) {
            return;
        }
        started = false;
        try {
            locationManager.removeUpdates(systemListener);
        } catch (Throwable e) {
            LogHelper.writeException(e);
        }
        // Clearing both fixes makes getLocation return null until new fixes arrive after the next
        // start.
        lastGps = null;
        lastNetwork = null;
    }

    /**
     * The fresh GPS fix, else the fresh network fix, else null.
     */
    DIDILocation getLocation() {
        // Each field is read once into a local because the listener thread may replace it between
        // the check and the return.
        DIDILocation gps = lastGps;
        if (gps != null && gps.isEffective()) {
            return gps;
        }
        DIDILocation network = lastNetwork;
        if (network != null && network.isEffective()) {
            return network;
        }
        return null;
    }

    /**
     * With no status listener set, reports are dropped.
     */
    private void report(String provider, int status, String message) {
        if (statusListener != null) {
            statusListener.onStatusUpdate(provider, status, message);
        }
    }
}
