/*
 * A process-wide singleton reports location-related device state. The GPS and wifi checks query
 * the system services on each call and answer false when a service is missing or throws. Air
 * pressure and light come from sensor listeners registered in start and removed in stop; a reading
 * is 0 before the first event and keeps its last value after stop. The GPS fix interval is fed by
 * callers through setGpsFixedTimestamp.
 */
package com.didichuxing.bigdata.dp.locsdk;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.LocationManager;
import android.net.wifi.WifiManager;

/**
 * The state of the device's location sensors: the GPS and wifi switches, the air pressure and
 * light readings while started, and the time between the last two GPS fixes.
 */
public class SensorMonitor implements SensorEventListener {

    private static SensorMonitor instance;

    private final Context context;
    /**
     * Set before the sensor service check, so a missing service still counts as started and a
     * second start does nothing until stop.
     */
    private boolean started = false;

    /**
     * Written on the sensor callback thread and read by getters on other threads, hence volatile.
     */
    private volatile float airPressure = 0f;
    private volatile float light = 0f;

    /**
     * Time of the previous fix passed to setGpsFixedTimestamp; 0 means none yet.
     */
    private volatile long lastGpsFixTime = 0L;
    private volatile long gpsFixedInterval = 0L;

    private SensorMonitor(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized SensorMonitor getInstance(Context context) {
        if (instance == null) {
            instance = new SensorMonitor(context);
        }
        return instance;
    }

    public synchronized void start() {
        if (started) {
            return;
        }
        started = true;
        SensorManager sm = (SensorManager) Utils.getServ(context, Context.SENSOR_SERVICE);
        if (sm == null) {
            return;
        }
        try {
            Sensor pressure = sm.getDefaultSensor(Sensor.TYPE_PRESSURE);
            if (pressure != null) {
                // Each sensor is registered only if the device has it; a missing one leaves its
                // value at 0.
                sm.registerListener(this, pressure, SensorManager.SENSOR_DELAY_NORMAL);
            }
            Sensor lightSensor = sm.getDefaultSensor(Sensor.TYPE_LIGHT);
            if (lightSensor != null) {
                sm.registerListener(this, lightSensor, SensorManager.SENSOR_DELAY_NORMAL);
            }
        } catch (Throwable e) {
            LogHelper.writeException(e);
        }
    }

    public synchronized void stop() {
        if (!started) {
            return;
        }
        started = false;
        SensorManager sm = (SensorManager) Utils.getServ(context, Context.SENSOR_SERVICE);
        if (sm != null) {
            try {
                // Removes this listener from every sensor it was registered for in one call.
                sm.unregisterListener(this);
            } catch (Throwable e) {
                LogHelper.writeException(e);
            }
        }
    }

    public boolean isGpsEnabled() {
        LocationManager lm = (LocationManager) Utils.getServ(context, Context.LOCATION_SERVICE);
        if (lm == null) {
            return false;
        }
        try {
            return lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
        } catch (Throwable e) {
            return false;
        }
    }

    public boolean isWifiEnabled() {
        WifiManager wm = (WifiManager) Utils.getServ(context, Context.WIFI_SERVICE);
        if (wm == null) {
            return false;
        }
        try {
            return wm.isWifiEnabled();
        } catch (Throwable e) {
            return false;
        }
    }

    /**
     * True when wifi is on or the system scans for access points while it is off.
     */
    public boolean isWifiAllowScan() {
        // Returns early when wifi is on, since scanning is then possible whatever the scan-always
        // setting.
        if (isWifiEnabled()) {
            return true;
        }
        WifiManager wm = (WifiManager) Utils.getServ(context, Context.WIFI_SERVICE);
        if (wm == null) {
            return false;
        }
        try {
            // Where this platform method is missing or fails, the throwable is caught and scanning
            // is treated as unavailable.
            return wm.isScanAlwaysAvailable();
        } catch (Throwable e) {
            return false;
        }
    }

    public float getAirPressure() {
        return airPressure;
    }

    public float getLight() {
        return light;
    }

    /**
     * Milliseconds between the last two GPS fixes, 0 before the second one.
     */
    public long getGpsFixedInterval() {
        return gpsFixedInterval;
    }

    public void setGpsFixedTimestamp(long timestamp) {
        // The first call only stores the time. Fixes at 10000 then 13000 give 3000. A timestamp
        // earlier than the stored one keeps the old interval but still replaces the stored time,
        // so the next interval is measured from it.
        if (lastGpsFixTime > 0 && timestamp >= lastGpsFixTime) {
            gpsFixedInterval = timestamp - lastGpsFixTime;
        }
        lastGpsFixTime = timestamp;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (event == null || event.values == null || event.values.length == 0) {
            return;
        }
        // Only the first value is kept, which for these Android sensor types is hPa for pressure
        // and lux for light.
        if (event.sensor.getType() == Sensor.TYPE_PRESSURE) {
            airPressure = event.values[0];
        } else if (event.sensor.getType() == Sensor.TYPE_LIGHT) {
            light = event.values[0];
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
