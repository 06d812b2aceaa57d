package com.didichuxing.bigdata.dp.locsdk;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;

import org.robolectric.shadows.ShadowLocationManager;

import java.lang.reflect.Field;
import java.util.List;

/**
 * Test support: a fresh location service for each test's Application, and GPS fixes from the
 * shadow LocationManager.
 */
public final class Locations {

    private Locations() {
    }

    /**
     * Each test has its own Application: the location singletons of an earlier test go, the
     * location permission is granted and GPS is on.
     */
    public static ShadowLocationManager freshLocationService(Application app) throws Exception {
        // the system provider of an earlier test stops listening to that test's location manager
        Field provider = DriverBarExpandListener.class.getDeclaredField("instance");
        provider.setAccessible(true);
        if (provider.get(null) != null) {
            ((DriverBarExpandListener) provider.get(null)).stop();
        }
        for (Class<?> type : new Class<?>[]{DIDILocationManager.class, SensorMonitor.class, DriverBarExpandListener.class,
                com.didi.sdk.map.LocationPerformer.class, com.didi.loc.business.LocationHelper.class}) {
            Field field = type.getDeclaredField("instance");
            field.setAccessible(true);
            field.set(null, null);
        }
        // an earlier test's map locations still listen to the app's state (a Location has no
        // release): told of this test's first start, they would bind the location service anew to
        // their own Application
        Field listeners = com.didi.sdk.app.ActivityLifecycleManager.class.getDeclaredField("appStateListeners");
        listeners.setAccessible(true);
        ((List<?>) listeners.get(com.didi.sdk.app.ActivityLifecycleManager.getInstance()))
                .removeIf(listener -> listener.getClass().getEnclosingClass() == com.didi.sdk.map.Location.class);
        // the app's city follows the fixes of this test's location service
        Field reverse = com.didi.sdk.lbs.store.ReverseLocationStore.class.getDeclaredField("sInstance");
        reverse.setAccessible(true);
        reverse.set(null, null);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        ShadowLocationManager shadow = shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE));
        shadow.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        return shadow;
    }

    /**
     * The app's location (started by its map) stops, as when the app goes to the background: the
     * loop does not run on into later tests.
     */
    public static void stopAppLocation(Application app) {
        com.didi.sdk.map.LocationPerformer.getInstance().stop(app);
    }

    public static Location gps(double lat, double lng, float accuracy) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lng);
        location.setAccuracy(accuracy);
        location.setTime(System.currentTimeMillis());
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        return location;
    }
}
