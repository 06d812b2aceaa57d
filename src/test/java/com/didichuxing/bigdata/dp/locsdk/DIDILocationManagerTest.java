/*
 * Tests the location manager singleton against Robolectric's shadow LocationManager, with a
 * listener that records delivered fixes and error codes. setUp gives each test a new location
 * service through Locations.freshLocationService and only then fetches the manager. tearDown
 * removes the recorder so the update loop does not carry on into the next test. The tests cover
 * delivery and retention of a GPS fix, the periodic loop and its stop, the error code reported
 * without permission, and the mock-fix setting.
 */
package com.didichuxing.bigdata.dp.locsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLocationManager;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class DIDILocationManagerTest {

    private Application app;
    private ShadowLocationManager shadowLocationManager;
    private DIDILocationManager manager;
    private final Recorder recorder = new Recorder();

    /**
     * Records every fix and error code in arrival order; status updates are ignored.
     */
    static class Recorder implements DIDILocationListener {
        final List<DIDILocation> fixes = new ArrayList<DIDILocation>();
        final List<Integer> errors = new ArrayList<Integer>();

        @Override
        public void onLocationChanged(DIDILocation location) {
            fixes.add(location);
        }

        @Override
        public void onLocationError(int errNo, ErrInfo errInfo) {
            errors.add(errNo);
        }

        @Override
        public void onStatusUpdate(String name, int status, String desc) {
        }
    }

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // The reset must come before getInstance, so that getInstance builds a manager bound to
        // this test's Application instead of returning the previous test's instance.
        shadowLocationManager = Locations.freshLocationService(app);
        manager = DIDILocationManager.getInstance(app);
    }

    @After
    public void tearDown() {
        // Removing the recorder here also covers tests that fail before removing it themselves.
        manager.removeLocationUpdates(recorder);
    }

    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void gpsFixReachesTheListenerAndIsKept() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        DIDILocationUpdateOption option = manager.getDefaultLocationUpdateOption();
        option.setModuleKey("home_page");
        // requestLocationUpdates returns 0 in this granted case; the loop only counts as running
        // once the posted start has been run by idle().
        assertEquals(0, manager.requestLocationUpdates(recorder, option));
        idle();
        assertTrue(manager.isRunning());
        // The listener info pairs the module key set above with the default option's interval,
        // 3000.
        assertEquals("home_page@3000", manager.getListenersInfo());

        shadowLocationManager.simulateLocation(Locations.gps(-23.5505, -46.6333, 12f));
        idle();

        assertFalse(recorder.fixes.isEmpty());
        DIDILocation fix = recorder.fixes.get(0);
        assertEquals(-23.5505, fix.getLatitude(), 1e-9);
        assertEquals(-46.6333, fix.getLongitude(), 1e-9);
        assertEquals(12f, fix.getAccuracy(), 0f);
        assertEquals("gps", fix.getProvider());
        // The fix is kept as the very same object that was handed to the listener, not as a copy.
        assertTrue(fix.isEffective());
        assertSame(fix, manager.getLastKnownLocation());

        // The loop keeps reporting the fresh GPS fix at the module's interval.
        int before = recorder.fixes.size();
        // Moving the looper clock on 3 seconds must bring at least one more report of the same
        // fix.
        shadowOf(Looper.getMainLooper()).idleFor(3, TimeUnit.SECONDS);
        assertTrue(recorder.fixes.size() > before);

        // The last listener gone, the loop stops and no more fixes come; the last one stays.
        manager.removeLocationUpdates(recorder);
        assertFalse(manager.isRunning());
        int after = recorder.fixes.size();
        shadowLocationManager.simulateLocation(Locations.gps(-23.56, -46.65, 10f));
        // After removal, 10 seconds of clock and a new fix deliver nothing, and the last known
        // location keeps the first latitude.
        shadowOf(Looper.getMainLooper()).idleFor(10, TimeUnit.SECONDS);
        assertEquals(after, recorder.fixes.size());
        assertEquals(-23.5505, manager.getLastKnownLocation().getLatitude(), 1e-9);
    }

    @Test
    public void withoutPermissionTheLoopReportsError101() {
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        manager.requestLocationUpdates(recorder, manager.getDefaultLocationUpdateOption());
        idle();

        assertTrue(recorder.fixes.isEmpty());
        assertFalse(recorder.errors.isEmpty());
        // The first error delivered must carry code 101, and no fix may arrive.
        assertEquals(Integer.valueOf(101), recorder.errors.get(0));
    }

    @Test
    public void mockFixIsRefusedUnlessMockLocationIsEnabled() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        manager.requestLocationUpdates(recorder, manager.getDefaultLocationUpdateOption());
        idle();
        Location mock = Locations.gps(-22.9, -43.2, 5f);
        mock.setMock(true);
        shadowLocationManager.simulateLocation(mock);
        idle();
        // A fix flagged as mock is dropped while mock locations are off.
        assertTrue(recorder.fixes.isEmpty());

        manager.enableMockLocation(true);
        try {
            shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS);
            Location second = Locations.gps(-22.91, -43.21, 5f);
            second.setMock(true);
            shadowLocationManager.simulateLocation(second);
            idle();
            // With mock locations on, the second mock fix becomes the last known location.
            assertEquals(-22.91, manager.getLastKnownLocation().getLatitude(), 1e-9);
        } finally {
            // Turned off in finally, so a failed assertion does not leave mock fixes accepted.
            manager.enableMockLocation(false);
        }
    }
}
