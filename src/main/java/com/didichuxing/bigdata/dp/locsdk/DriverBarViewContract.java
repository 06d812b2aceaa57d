package com.didichuxing.bigdata.dp.locsdk;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;

/**
 * Collects the fixes of Android's network location provider (NLP) for the loop, which uses one
 * as a backup or when it is tighter than its own. Updates are asked for at the loop's interval.
 */
class DriverBarViewContract {

    /**
     * getLocation type: the network provider's fix.
     */
    static final int TYPE_NLP = 1;

    /**
     * A network fix older than this is not handed out.
     */
    private static final long NLP_VALID_MS = 20 * 1000L;

    private final Context context;
    private final LocConfessor confessor;
    private final Handler handler;
    private LocationManager locationManager;
    private boolean started = false;

    private volatile Location lastNlp;
    private volatile long lastNlpTime;

    private final LocationListener nlpListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            if (Utils.locCorrect(location)) {
                lastNlp = location;
                lastNlpTime = Utils.getTimeBoot();
            }
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
            lastNlp = null;
        }
    };

    DriverBarViewContract(Context context, LocConfessor confessor, Handler handler) {
        this.context = context;
        this.confessor = confessor;
        this.handler = handler;
    }

    synchronized void start() {
        if (started) {
            return;
        }
        locationManager = (LocationManager) Utils.getServ(context, Context.LOCATION_SERVICE);
        if (locationManager == null || handler == null) {
            return;
        }
        try {
            if (locationManager.getAllProviders().contains(LocationManager.NETWORK_PROVIDER)) {
                locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER,
                        confessor.getInterval2(), 0f, nlpListener, handler.getLooper());
                started = true;
            }
        } catch (Throwable e) {
            LogHelper.logBamai("nlp register failed: " + e.getMessage());
        }
    }

    synchronized void stop() {
        if (!started) {
            return;
        }
        started = false;
        try {
            locationManager.removeUpdates(nlpListener);
        } catch (Throwable e) {
            LogHelper.writeException(e);
        }
        lastNlp = null;
    }

    /**
     * The fix of the given kind (TYPE_NLP) received in the last 20 s, else null.
     */
    DIDILocation getLocation(int type) {
        Location nlp = lastNlp;
        if (type != TYPE_NLP || nlp == null || Utils.getTimeBoot() - lastNlpTime > NLP_VALID_MS) {
            return null;
        }
        DIDILocation loc = DIDILocation.loadFromGps(nlp);
        loc.provider = "nlp_network";
        return loc;
    }
}
