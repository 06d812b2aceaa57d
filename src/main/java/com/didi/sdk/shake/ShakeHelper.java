/*
 * Detects shakes from the accelerometer and tells registered listeners. One lazily created
 * instance holds the sensor registration, the listener list and the last reading. start registers
 * it with the sensor service and stop unregisters it; each does nothing if already in that state.
 * Each accepted event is compared with the previous accepted reading, and a large enough change
 * per millisecond calls onShake on each listener in registration order.
 */
package com.didi.sdk.shake;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import java.util.ArrayList;
import java.util.List;

/**
 *
 * 摇一摇的助手:
 *
 */
public class ShakeHelper implements SensorEventListener {
	private static ShakeHelper sInstance;
	/**
	 * Only the application context is kept, so the singleton does not hold on to the caller's
	 * activity.
	 */
	public static ShakeHelper getIntance(Context context) {
		if (sInstance == null) {
			sInstance = new ShakeHelper(context);
		}
		return sInstance;
	}
	
	private static final int SHAKE_THRESHOLD = 5000;
	private List<IShakeListener> listeners;
	private SensorManager sensorManager;
	private Sensor accelerometer;
	private long lastTime;
	private boolean registered = false; // 是否注册了相关监听器
	private float lastX, lastY, lastZ;
	private static final int MIN_SHAKE_INTERVAL = 70; // 最小的摇动时间间隔
	private Context appContext;

	private ShakeHelper(Context context) {
		appContext = context.getApplicationContext();
		listeners = new ArrayList<IShakeListener>();
	}
	
	public void start() {
		if (!registered) {
			sensorManager = (SensorManager) appContext.getSystemService(Context.SENSOR_SERVICE);
			if (sensorManager != null) {
				accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
			}
			if (accelerometer != null) {
				// registered stays false when the sensor is missing or registration fails, so a
				// later start call tries again.
				registered = sensorManager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_GAME);
			}
		}
	}
	
	public void stop() {
		if (registered) {
			registered = false;
			if (sensorManager != null) {
				sensorManager.unregisterListener(this);
			}
		}
	}
	
	public void registerListener(IShakeListener shakeListener) {
		if (listeners == null) {
			listeners = new ArrayList<IShakeListener>();
		}
		// Duplicates are ignored, so a listener registered twice is still notified once per shake.
		if (!listeners.contains(shakeListener)) {
			listeners.add(shakeListener);
		}
	}
	
	public void unRegisterListener(IShakeListener shakeListener) {
		if (listeners != null) {
			listeners.remove(shakeListener);
		}
	}
	
	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}
	
	@Override
	public void onSensorChanged(SensorEvent event) {
		int sensorType = event.sensor.getType();
		float[] values = event.values;
		if (sensorType == Sensor.TYPE_ACCELEROMETER) {
			long now = System.currentTimeMillis();
			long timeInterval = now - lastTime;
			// Events less than 70 ms apart are dropped entirely and do not move lastTime or the
			// stored reading.
			if (timeInterval >= MIN_SHAKE_INTERVAL) {
				lastTime = now;
				float x = event.values[0];
				float y = event.values[1];
				float z = event.values[2];
				float deltaX = x - lastX;
				float deltaY = y - lastY;
				float deltaZ = z - lastZ;
				lastX = x;
				lastY = y;
				lastZ = z;
				// Change length divided by elapsed ms, times 10000. A change of (3, 4, 0) over 100
				// ms gives 5 / 100 * 10000 = 500, which is below 5000. At the 70 ms minimum
				// interval, the change must reach 35 to count as a shake.
				double speed = Math.sqrt(deltaX * deltaX + deltaY * deltaY + deltaZ * deltaZ) / timeInterval * 10000;
				if (speed >= SHAKE_THRESHOLD) {
					notifyListeners();
				}
			}
		}
	}

	/**
	 * 通知所有已注册的监听器
	 */
	private void notifyListeners() {
		if (listeners != null) {
			for (IShakeListener listener : listeners) {
				if (listener != null) {
					listener.onShake();
				}
			}
		}
	}

	public interface IShakeListener {
		void onShake();
	}
}
