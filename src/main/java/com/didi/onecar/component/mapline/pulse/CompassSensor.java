/*
 * Wraps the platform orientation sensor and reports heading changes to a single listener. The
 * constructor looks up the sensor once. register and unregister attach and detach the internal
 * SensorEventListener, and do nothing when no sensor was found. A reading is forwarded only when
 * it differs by more than one degree from the last value forwarded.
 */
package com.didi.onecar.component.mapline.pulse;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.didi.hotpatch.Hack;

public class CompassSensor {
    private SensorManager sensorManager;
    private Sensor sensor;
    /**
     * Last heading passed to the listener; starts at 0 and changes only when a reading is
     * forwarded.
     */
    private float lastValue;
    private CompassSensor.OrientationListener2 listener;
    private SensorEventListener sensorListener = new SensorEventListener() {
        {
            if(Boolean.FALSE) {
                try {
                    System.out.println(Hack.class);
                } catch (Throwable e) {
                }
            }
        }

        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }

        public void onSensorChanged(SensorEvent event) {
            // Type 3 is Sensor.TYPE_ORIENTATION, the type requested in the constructor; values[0]
            // is the azimuth in degrees.
            if(event.sensor.getType() == 3) {
                float curValue = event.values[0];
                // Example: with last 10.0, a reading of 10.8 is dropped and 11.2 is forwarded and
                // stored. Slow drift therefore builds up until it passes one degree. With no
                // listener, lastValue is not updated.
                if(CompassSensor.this.listener != null && Math.abs(curValue - CompassSensor.this.lastValue) > 1.0D) {
                    CompassSensor.this.listener.onOrientationChanged(curValue);
                    CompassSensor.this.lastValue = curValue;
                }
            }

        }
    };

    public CompassSensor(Context context) {
        this.sensorManager = (SensorManager)context.getSystemService(Context.SENSOR_SERVICE);
        if(this.sensorManager != null){
            this.sensor = this.sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION);
        }
        if(Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {
            }
        }

    }

    public void setListener(CompassSensor.OrientationListener2 listener) {
        this.listener = listener;
    }

    public void register() {
        if(this.sensor != null) {
            // Rate 2 is SensorManager.SENSOR_DELAY_UI.
            this.sensorManager.registerListener(this.sensorListener, this.sensor, 2);
        }

    }

    public void unregister() {
        if(this.sensor != null) {
            this.sensorManager.unregisterListener(this.sensorListener);
        }

    }

    public interface OrientationListener2 {
        void onOrientationChanged(float degree);
    }
}
