/*
 * Computes the phone's orientation from accelerometer and magnetometer readings and passes it to
 * the registered listeners. A single process-wide instance, built from the application context,
 * registers with SensorManager when the first listener arrives and unregisters when the last one
 * leaves. Each sensor event refreshes one cached vector. Once both vectors have arrived, a
 * rotation matrix gives azimuth, pitch and roll in degrees, with azimuth folded into 0 to 360.
 * Adding and removing are synchronized, and the copy-on-write list lets dispatch iterate while
 * listeners change.
 */
package com.didi.common.sensor;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 由加速度计和地磁传感器算出手机朝向，分发给各 OrientationListener。
 * 有监听器时才注册传感器，最后一个监听器移除后注销。
 */
public final class OrientationManager implements SensorEventListener {

    private static OrientationManager instance;

    private final SensorManager sensorManager;
    private final List<OrientationListener> listeners = new CopyOnWriteArrayList<OrientationListener>();
    /**
     * Buffers reused on every event: the latest accelerometer vector, the latest magnetometer
     * vector, the 3x3 rotation matrix and the orientation angles in radians.
     */
    private final float[] gravity = new float[3];
    private final float[] geomagnetic = new float[3];
    private final float[] rotation = new float[9];
    private final float[] orientation = new float[3];
    /**
     * Set once each sensor has delivered a reading. Both are cleared on unregister, so old values
     * from an earlier session are never combined with new ones.
     */
    private boolean hasGravity;
    private boolean hasGeomagnetic;
    private boolean registered;

    private OrientationManager(Context context) {
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
    }

    public static synchronized OrientationManager getInstance(Context context) {
        if (instance == null) {
            // Holding the application context keeps the singleton from retaining an activity.
            instance = new OrientationManager(context.getApplicationContext());
        }
        return instance;
    }

    public synchronized void addOrientationListener(OrientationListener listener) {
        // Null and duplicate listeners are ignored, so each listener is called once per event.
        if (listener == null || listeners.contains(listener)) {
            return;
        }
        listeners.add(listener);
        if (!registered && sensorManager != null) {
            Sensor accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
            Sensor magnetic = sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
            // Registers only when both sensors exist. Otherwise the listener is kept but never
            // called, and a later add tries registering again.
            if (accelerometer != null && magnetic != null) {
                sensorManager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_UI);
                sensorManager.registerListener(this, magnetic, SensorManager.SENSOR_DELAY_UI);
                registered = true;
            }
        }
    }

    public synchronized void removeOrientationListener(OrientationListener listener) {
        listeners.remove(listener);
        // Unregisters only when the list becomes empty; removing an unknown listener changes
        // nothing.
        if (listeners.isEmpty() && registered) {
            sensorManager.unregisterListener(this);
            registered = false;
            hasGravity = false;
            hasGeomagnetic = false;
        }
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
            // Copies event.values instead of keeping the array, because the framework may reuse
            // it.
            System.arraycopy(event.values, 0, gravity, 0, 3);
            hasGravity = true;
        } else if (event.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD) {
            System.arraycopy(event.values, 0, geomagnetic, 0, 3);
            hasGeomagnetic = true;
        }
        // getRotationMatrix returns false when it cannot produce a matrix; the event is then
        // dropped without notifying anyone.
        if (!hasGravity || !hasGeomagnetic
                || !SensorManager.getRotationMatrix(rotation, null, gravity, geomagnetic)) {
            return;
        }
        SensorManager.getOrientation(rotation, orientation);
        // For example, an azimuth of -90 degrees becomes 270.
        float azimuth = (float) Math.toDegrees(orientation[0]);
        if (azimuth < 0) {
            azimuth += 360;
        }
        float pitch = (float) Math.toDegrees(orientation[1]);
        float roll = (float) Math.toDegrees(orientation[2]);
        // Listeners run on the thread that delivers sensor events, outside the lock.
        for (OrientationListener listener : listeners) {
            listener.onOrientationChanged(azimuth, pitch, roll);
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
