/*
 * Checks how the home screen's map uses the app's location: a ready map registers with
 * DIDILocationManager, fixes move the my-location marker, a destroyed home still gets the last
 * location but no longer moves its marker, and going to the background and back stops and restarts
 * locating. Each test starts a fresh location service whose shadow feeds simulated GPS fixes,
 * builds MainActivity and waits for its map fragment to be ready. Each ends by stopping the app's
 * location and settling pending answers, so they do not reach later tests.
 */
package com.didi.sdk.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.didi.common.map.model.Marker;
import com.didi.passenger.sdk.R;
import com.didi.sdk.app.ActivityLifecycleManager;
import com.didi.sdk.app.MainActivity;
import com.didi.one.login.LoginTestSupport;
import com.didichuxing.bigdata.dp.locsdk.DIDILocationManager;
import com.didichuxing.bigdata.dp.locsdk.Locations;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLocationManager;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class HomeLocationTest {

    @Test
    public void theHomeMapLocatesTheUserAndItsMarkerFollowsTheFixes() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Each test takes its own location service; the returned shadow is what simulates the
        // fixes.
        ShadowLocationManager gps = Locations.freshLocationService(app);
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
        MapFragment mapFragment = readyMap(home);
        // The ready map started the app's location (its module in the location SDK).
        assertTrue(mapFragment.isMapReady());
        assertTrue(DIDILocationManager.getInstance(app).getListenersInfo().contains("sdk_map@"));

        gps.simulateLocation(Locations.gps(-23.5520, -46.6340, 10f));
        // Fixes are delivered through the main looper, so it is idled before the location is read.
        shadowOf(Looper.getMainLooper()).idle();
        // The fragment's provider is cast to this package's Location, which holds both the last
        // fix and the marker list.
        Location location = (Location) mapFragment.getLocationProvider();
        // A tolerance of 1e-9 means the coordinates must come through essentially unchanged.
        assertEquals(-23.5520, location.getLastLocation().getLatitude(), 1e-9);
        List<Marker> markers = location.getMyLocationMarker();
        assertFalse(markers.isEmpty());
        assertEquals(-23.5520, markers.get(0).getPosition().latitude, 1e-9);
        assertEquals(-46.6340, markers.get(0).getPosition().longitude, 1e-9);

        // The user walks on: the marker goes with the next fix.
        shadowOf(Looper.getMainLooper()).idleFor(3, TimeUnit.SECONDS);
        // The 3-second idles on each side of the fix advance the looper's clock, so delayed posts
        // run before the marker is read.
        gps.simulateLocation(Locations.gps(-23.5505, -46.6333, 10f));
        shadowOf(Looper.getMainLooper()).idleFor(3, TimeUnit.SECONDS);
        assertEquals(-23.5505, location.getMyLocationMarker().get(0).getPosition().latitude, 1e-9);
        home.pause().stop().destroy();
        stopLocating(app);
    }

    @Test
    public void aClosedHomeNoLongerFollowsTheFixesThatComeAfterIt() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ShadowLocationManager gps = Locations.freshLocationService(app);
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
        MapFragment mapFragment = readyMap(home);
        gps.simulateLocation(Locations.gps(-23.5520, -46.6340, 10f));
        shadowOf(Looper.getMainLooper()).idle();
        Location location = (Location) mapFragment.getLocationProvider();
        assertEquals(-23.5520, location.getMyLocationMarker().get(0).getPosition().latitude, 1e-9);

        // The user closes the home while the app's location still runs: the next fix no longer
        // reaches the closed home's location and its marker.
        home.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(3, TimeUnit.SECONDS);
        gps.simulateLocation(Locations.gps(-23.5505, -46.6333, 10f));
        shadowOf(Looper.getMainLooper()).idleFor(3, TimeUnit.SECONDS);
        // The last location still takes the new fix, while the marker keeps the earlier latitude:
        // only the marker stops following a destroyed home.
        assertEquals(-23.5505, location.getLastLocation().getLatitude(), 1e-9);
        assertEquals(-23.5520, location.getMyLocationMarker().get(0).getPosition().latitude, 1e-9);
        stopLocating(app);
    }

    @Test
    public void theHomeStopsLocatingSoonAfterTheAppGoesToTheBackgroundAndLocatesAgainOnItsReturn() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Locations.freshLocationService(app);
        // the activities earlier tests left started are not this app's
        Field started = ActivityLifecycleManager.class.getDeclaredField("startedCount");
        started.setAccessible(true);
        // With the started count at zero, this home's own stop is enough to put the app in the
        // background.
        started.setInt(ActivityLifecycleManager.getInstance(), 0);
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
        MapFragment mapFragment = readyMap(home);
        DIDILocationManager manager = DIDILocationManager.getInstance(app);
        assertTrue(manager.isRunning());

        // In the background, the app keeps locating for 3 seconds, then stops (no keeper asks to
        // go on).
        home.pause().stop();
        // One second in, the manager must still run, inside the 3-second grace.
        Thread.sleep(1000);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(manager.isRunning());
        // Up to 40 rounds of 100 ms, about 4 more seconds, are allowed for the stop, so about 5
        // seconds in all against the 3-second grace.
        for (int i = 0; i < 40 && manager.isRunning(); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertFalse(manager.isRunning());

        // Starting and resuming the same controller brings the app back to the foreground, which
        // must restart locating.
        home.start().resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(manager.isRunning());
        home.pause().stop().destroy();
        stopLocating(app);
    }

    /**
     * The app's location stops, and the answers the closed home still waits for come in now, not
     * in a later test.
     */
    private static void stopLocating(Application app) throws InterruptedException {
        Locations.stopAppLocation(app);
        LoginTestSupport.settle();
    }

    /** The home's map fragment, once its map is ready. */
    private static MapFragment readyMap(ActivityController<MainActivity> home) {
        // The fragment is found by its id in MainActivity's support fragment manager.
        MapFragment mapFragment = (MapFragment) home.get().getSupportFragmentManager().findFragmentById(R.id.map_fragment);
        // Allows up to 100 steps of 100 ms of looper time, 10 seconds, for the map to be ready;
        // the fragment is returned either way, so callers that care assert isMapReady themselves.
        for (int i = 0; i < 100 && !mapFragment.isMapReady(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
        }
        return mapFragment;
    }
}
