/*
 * Stand-in for Tencent's location SDK TencentLocationManager (a device location service, not
 * rebuilt): while a listener is registered it reports, at the request's interval (at least
 * 1 s), the position that the setting `tencent.location` gives (Java system property,
 * "latitude,longitude[,accuracy in metres]", read at each report, in whichever coordinate type
 * was set). Without the setting each report is "no fix" (error 404).
 */
package com.tencent.map.geolocation;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.util.HashMap;
import java.util.Map;

public final class TencentLocationManager {
    public static final int COORDINATE_TYPE_WGS84 = 0;
    public static final int COORDINATE_TYPE_GCJ02 = 1;
    public static final String SETTING = "tencent.location";

    private static TencentLocationManager instance;

    private final Map<TencentLocationListener, Reporter> reporters = new HashMap<>();
    private int coordinateType = COORDINATE_TYPE_GCJ02;

    private TencentLocationManager() {
    }

    public static synchronized TencentLocationManager getInstance(Context context) {
        if (instance == null) {
            instance = new TencentLocationManager();
        }
        return instance;
    }

    public synchronized void setCoordinateType(int coordinateType) {
        if (coordinateType != COORDINATE_TYPE_WGS84 && coordinateType != COORDINATE_TYPE_GCJ02) {
            throw new IllegalArgumentException("unknown coordinate type: " + coordinateType);
        }
        this.coordinateType = coordinateType;
    }

    public synchronized int getCoordinateType() {
        return coordinateType;
    }

    /** Returns 0: the request is accepted. */
    public synchronized int requestLocationUpdates(TencentLocationRequest request,
            TencentLocationListener listener, Looper looper) {
        removeUpdates(listener);
        Looper target = looper != null ? looper : Looper.getMainLooper();
        // Only the request's interval is used here, raised to at least 1000 ms. The stub ignores
        // the request level and the cache flag, which in Tencent's SDK control whether a cached
        // fix may be given and how much address detail is added.
        Reporter reporter = new Reporter(new Handler(target), listener,
                Math.max(1000, request.getInterval()));
        reporters.put(listener, reporter);
        reporter.handler.post(reporter);
        return 0;
    }

    public synchronized void removeUpdates(TencentLocationListener listener) {
        Reporter reporter = reporters.remove(listener);
        if (reporter != null) {
            reporter.stopped = true;
            reporter.handler.removeCallbacks(reporter);
        }
    }

    private final class Reporter implements Runnable {
        final Handler handler;
        final TencentLocationListener listener;
        final long interval;
        volatile boolean stopped;

        Reporter(Handler handler, TencentLocationListener listener, long interval) {
            this.handler = handler;
            this.listener = listener;
            this.interval = interval;
        }

        @Override
        public void run() {
            if (stopped) {
                return;
            }
            TencentLocation location = fromSetting(System.getProperty(SETTING), getCoordinateType());
            if (location != null) {
                listener.onLocationChanged(location, TencentLocation.ERROR_OK, "OK");
            } else {
                listener.onLocationChanged(null, TencentLocation.ERROR_UNKNOWN, "no position set");
            }
            if (!stopped) {
                handler.postDelayed(this, interval);
            }
        }
    }

    static TencentLocation fromSetting(String setting, final int coordinateType) {
        if (setting == null) {
            return null;
        }
        String[] parts = setting.split(",");
        final double lat;
        final double lng;
        final float accuracy;
        try {
            lat = Double.parseDouble(parts[0].trim());
            lng = Double.parseDouble(parts[1].trim());
            accuracy = parts.length > 2 ? Float.parseFloat(parts[2].trim()) : 10f;
        } catch (RuntimeException e) {
            return null;
        }
        final long time = System.currentTimeMillis();
        final long elapsed = SystemClock.elapsedRealtime();
        return new TencentLocation() {
            @Override
            public String getProvider() {
                // Every fix here reports the gps provider, zero altitude, bearing and speed, and
                // empty name, address and city, whatever the request level. In Tencent's SDK these
                // fields come from the actual fix.
                return TencentLocationListener.GPS;
            }

            @Override
            public double getLatitude() {
                return lat;
            }

            @Override
            public double getLongitude() {
                return lng;
            }

            @Override
            public double getAltitude() {
                return 0;
            }

            @Override
            public float getAccuracy() {
                return accuracy;
            }

            @Override
            public float getBearing() {
                return 0;
            }

            @Override
            public float getSpeed() {
                return 0;
            }

            @Override
            public long getTime() {
                return time;
            }

            @Override
            public long getElapsedRealtime() {
                return elapsed;
            }

            @Override
            public int getCoordinateType() {
                return coordinateType;
            }

            @Override
            public String getName() {
                return "";
            }

            @Override
            public String getAddress() {
                return "";
            }

            @Override
            public String getCity() {
                return "";
            }
        };
    }
}
