package com.didi.sdk.app;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;

import com.didi.sdk.map.LocationPerformer;
import com.didi.sdk.util.Utils;
import com.didichuxing.apollo.sdk.Apollo;
import com.didichuxing.bigdata.dp.locsdk.DIDILocationManager;
import com.didichuxing.bigdata.dp.locsdk.SensorMonitor;

import org.json.JSONObject;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.concurrent.Callable;

/**
 * Test helper: a location for this test's Application, and waiting for what the
 * app does on its own threads.
 */
public final class AppTestSupport {

    private AppTestSupport() {
    }

    /**
     * Each test has its own Application: the location singletons of an earlier test go, and this
     * test's app may locate.
     */
    public static void freshLocation(Application app) throws Exception {
        for (Class<?> type : new Class<?>[]{DIDILocationManager.class, SensorMonitor.class, LocationPerformer.class}) {
            Field field = type.getDeclaredField("instance");
            field.setAccessible(true);
            field.set(null, null);
        }
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setProviderEnabled(LocationManager.GPS_PROVIDER, true);
    }

    /**
     * An earlier test's last tap (its clock ran on from the same start) is no tap of this one's:
     * Utils.isFastDoubleClick would drop this test's first tap.
     */
    public static void noEarlierTap() throws Exception {
        Field lastClick = Utils.class.getDeclaredField("lastClickTime");
        lastClick.setAccessible(true);
        lastClick.set(null, 0L);
    }

    /**
     * A GPS fix at the point reaches the app.
     */
    public static void fix(Application app, double lat, double lng) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lng);
        location.setAccuracy(10f);
        location.setTime(System.currentTimeMillis());
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The toggles the app read from its shipped settings: a test turns one on as the server
     * would, and takes it off again when it ends.
     */
    public static JSONObject serverToggles() throws Exception {
        Method toggles = Apollo.class.getDeclaredMethod("toggles");
        toggles.setAccessible(true);
        return (JSONObject) toggles.invoke(null);
    }

    /**
     * Runs the main looper, its clock going 50 ms a step, until the condition holds (at most 10 s
     * of real time); false when it never did.
     */
    public static boolean await(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 30000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.call()) {
                return true;
            }
            Thread.sleep(20);
        }
        return false;
    }

    /**
     * Lets the drawer's slide run: time passes and the screen is drawn, frame by frame.
     */
    public static void drawFrames(Activity page) {
        Bitmap frame = Bitmap.createBitmap(320, 470, Bitmap.Config.ARGB_8888);
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25));
            page.getWindow().getDecorView().draw(new Canvas(frame));
        }
    }
}
