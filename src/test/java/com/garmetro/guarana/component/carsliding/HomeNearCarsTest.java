/*
 * Checks how the home screen draws nearby cars on its map. The first test starts the home with a
 * simulated GPS fix and polls until the server has been asked for nearby drivers and three visible
 * markers lie near the requested point. It then checks the camera zoom and that every marker falls
 * on screen below the top bar. Finally it zooms out and uses the reset button to bring the zoom
 * back. The second test posts a near-drivers answer whose one car has no positions and checks that
 * the activity keeps running. Each test tears down the activity and stops location in a finally
 * block, so this also happens when an assertion fails.
 */
package com.garmetro.guarana.component.carsliding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Point;
import android.os.Looper;
import android.view.View;

import com.didi.onecar.base.EventBus2;
import com.didi.passenger.sdk.R;
import com.didi.sdk.app.AppTestSupport;
import com.didi.sdk.app.BusinessContext;
import com.didi.sdk.app.BusinessContextManager;
import com.didi.sdk.app.MainActivity;
import com.didi.travel.psnger.model.response.NearDrivers;
import com.didichuxing.bigdata.dp.locsdk.Locations;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLocationManager;

import java.util.concurrent.TimeUnit;

import standin.Call;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class HomeNearCarsTest {

    @Test
    public void theHomeDrawsTheCarsTheServerFindsNearTheDeparture() throws Exception {
        // A fresh location service is made before the activity starts, so the home picks it up and
        // the fix below reaches it.
        ShadowLocationManager gps = Locations.freshLocationService(RuntimeEnvironment.getApplication());
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
        try {
            gps.simulateLocation(Locations.gps(-23.5505, -46.6333, 10f));
            Call asked = null;
            int cars = 0;
            // The deadline is wall-clock time, while idleFor advances looper time; the loop stops
            // at whichever comes first, three cars or 30 real seconds.
            long deadline = System.currentTimeMillis() + 30000;
            while (cars < 3 && System.currentTimeMillis() < deadline) {
                shadowOf(Looper.getMainLooper()).idleFor(200, TimeUnit.MILLISECONDS);
                // Each pass reads the latest nearDrivers request, so the count always uses the
                // point the home asked about most recently.
                asked = StandInServer.start().lastCall("/car/nearDrivers");
                // Until a request exists the count stays 0 and polling goes on.
                cars = asked == null ? 0 : carsNear(Double.parseDouble(asked.param("lat")), Double.parseDouble(asked.param("lng")));
            }
            assertNotNull("the home asked for no cars", asked);
            // the stand-in answers three cars within a kilometre of the asked point
            assertEquals(3, cars);

            // half a second after the cars come, the home fits its camera to them around the
            // passenger, in the map below its top bars
            shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
            View mapView = BusinessContextManager.getInstance().getCurBusinessContext().getMap().getView();
            GoogleMap map = (GoogleMap) mapView.getTag();
            // A delta of 0.5 accepts any zoom from 14.0 to 15.0.
            assertEquals(14.5, map.getCameraPosition().zoom, 0.5);
            // getBottom is the top bar's lower edge within its parent; each marker's screen y must
            // be at or below it.
            int top = home.get().findViewById(R.id.home_top).getBottom();
            for (Marker marker : map.getMarkers()) {
                Point at = map.getProjection().toScreenLocation(marker.getPosition());
                assertTrue(marker.getPosition() + " at " + at + ", the map below " + top,
                        at.x >= 0 && at.x <= mapView.getWidth() && at.y >= top && at.y <= mapView.getHeight());
            }
            // moved away, the map comes back to the same view with the home's reset button
            map.moveCamera(CameraUpdateFactory.zoomTo(3));
            // The button must be shown and laid out with a non-zero size before the click is
            // meaningful.
            View reset = home.get().findViewById(R.id.oc_map_reset_image);
            assertTrue(reset.isShown() && reset.getWidth() > 0 && reset.getHeight() > 0);
            AppTestSupport.noEarlierTap();
            ((View) reset.getParent()).performClick();
            shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
            // The same zoom range as before the camera was moved away.
            assertEquals(14.5, map.getCameraPosition().zoom, 0.5);
        } finally {
            home.pause().stop().destroy();
            Locations.stopAppLocation(RuntimeEnvironment.getApplication());
        }
    }

    @Test
    public void aNearCarWithoutPositionsLeavesTheHomeMapRunning() throws Exception {
        ShadowLocationManager gps = Locations.freshLocationService(RuntimeEnvironment.getApplication());
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
        try {
            gps.simulateLocation(Locations.gps(-23.5505, -46.6333, 10f));
            shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
            // a near-drivers answer whose one car has no "coords"
            NearDrivers drivers = new NearDrivers();
            // The "loc" array holds one entry carrying only "dirverId", so the map code receives a
            // car with no coordinates.
            drivers.parse("{\"errno\":0,\"data\":{\"eta\":2,\"loc\":[{\"dirverId\":\"7\"}]}}");
            EventBus2.getInstance().post("event_car_sliding_deparutre_near_info", drivers);
            shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
            // If the event had crashed the home, the activity would be finishing.
            assertFalse(home.get().isFinishing());
        } finally {
            home.pause().stop().destroy();
            Locations.stopAppLocation(RuntimeEnvironment.getApplication());
        }
    }

    /**
     * Counts visible markers near a point; it returns 0 while there is no business context or map,
     * so early polling does not fail.
     */
    private static int carsNear(double lat, double lng) {
        BusinessContext business = BusinessContextManager.getInstance().getCurBusinessContext();
        if (business == null || business.getMap() == null) {
            return 0;
        }
        int near = 0;
        for (Marker marker : ((GoogleMap) business.getMap().getView().getTag()).getMarkers()) {
            double dLat = marker.getPosition().latitude - lat;
            double dLng = marker.getPosition().longitude - lng;
            // It uses a box, not a circle. At latitude -23.55, 0.009° of latitude is about 0.009 ×
            // 110540 ≈ 995 m, and 0.009° of longitude is about 0.009 × 111320 × cos(23.55°) ≈ 918
            // m. A marker exactly on the asked point is not counted.
            if (marker.isVisible() && (dLat != 0 || dLng != 0) && Math.abs(dLat) < 0.009 && Math.abs(dLng) < 0.009) {
                near++;
            }
        }
        return near;
    }
}
