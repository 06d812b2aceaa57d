package com.garmetro.guarana.component.carsliding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.didi.sdk.app.BusinessContext;
import com.didi.sdk.app.BusinessContextManager;
import com.didi.sdk.app.MainActivity;
import com.didichuxing.bigdata.dp.locsdk.Locations;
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
        ShadowLocationManager gps = Locations.freshLocationService(RuntimeEnvironment.getApplication());
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
        try {
            gps.simulateLocation(Locations.gps(-23.5505, -46.6333, 10f));
            Call asked = null;
            int cars = 0;
            long deadline = System.currentTimeMillis() + 30000;
            while (cars < 3 && System.currentTimeMillis() < deadline) {
                shadowOf(Looper.getMainLooper()).idleFor(200, TimeUnit.MILLISECONDS);
                asked = StandInServer.start().lastCall("/car/nearDrivers");
                cars = asked == null ? 0 : carsNear(Double.parseDouble(asked.param("lat")), Double.parseDouble(asked.param("lng")));
            }
            assertNotNull("the home asked for no cars", asked);
            // the stand-in answers three cars within a kilometre of the asked point
            assertEquals(3, cars);
        } finally {
            home.pause().stop().destroy();
            Locations.stopAppLocation(RuntimeEnvironment.getApplication());
        }
    }

    private static int carsNear(double lat, double lng) {
        BusinessContext business = BusinessContextManager.getInstance().getCurBusinessContext();
        if (business == null || business.getMap() == null) {
            return 0;
        }
        int near = 0;
        for (Marker marker : ((GoogleMap) business.getMap().getView().getTag()).getMarkers()) {
            double dLat = marker.getPosition().latitude - lat;
            double dLng = marker.getPosition().longitude - lng;
            if (marker.isVisible() && (dLat != 0 || dLng != 0) && Math.abs(dLat) < 0.009 && Math.abs(dLng) < 0.009) {
                near++;
            }
        }
        return near;
    }
}
