/*
 * Checks that DepartureController turns the map's center into departure addresses: the first fix
 * places the pin at the user, and a camera move to another city brings a new address and a city
 * change. Before each test, static state left by earlier tests is cleared, a MapView of its own is
 * built, sized and laid out until its map is ready, and a controller is made on that map with a
 * Recorder as its listener. Addresses come over HTTP, so the test pumps the main looper until the
 * recorder holds the expected number, and the controller is stopped after each test.
 */
package com.didi.sdk.map.mapbusiness.departure;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.didi.common.map.Map;
import com.didi.common.map.MapVendor;
import com.didi.common.map.MapView;
import com.didi.common.map.OnMapReadyCallBack;
import com.didi.common.map.model.CameraUpdateFactory;
import com.didi.common.map.model.LatLng;
import com.didi.sdk.map.mapbusiness.departure.extra.DepartureParam;
import com.didi.sdk.map.mapbusiness.departure.model.DepartureAddress;
import com.didichuxing.bigdata.dp.locsdk.Locations;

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

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class DepartureControllerTest {

    /**
     * Two points the test expects in different cities, so moving from one to the other must bring
     * a city change.
     */
    private static final LatLng SE = new LatLng(-23.5505, -46.6333);
    private static final LatLng COPACABANA = new LatLng(-22.9711, -43.1822);

    private ShadowLocationManager shadowLocationManager;
    private Map map;
    private DepartureController controller;
    /**
     * Collects the address, city and failure callbacks in order; the drag and loading callbacks do
     * nothing.
     */
    private final Recorder recorder = new Recorder();

    static class Recorder implements DepartureController.OnDepartureAddressChangedListener {
        final List<DepartureAddress> addresses = new ArrayList<DepartureAddress>();
        final List<DepartureAddress> cities = new ArrayList<DepartureAddress>();
        final List<Integer> failures = new ArrayList<Integer>();

        @Override
        public void onStartDragging() {
        }

        @Override
        public void onDepartureLoading() {
        }

        @Override
        public void onDepartureCityChanged(DepartureAddress departureAddress) {
            cities.add(departureAddress);
        }

        @Override
        public void onDepartureAddressChanged(DepartureAddress departureAddress) {
            addresses.add(departureAddress);
        }

        @Override
        public void onFetchAddressFailed(int errCode) {
            failures.add(errCode);
        }
    }

    /**
     * A map of its own: the home's page moves the home's map too (to the user, to its best view),
     * which would bring this controller addresses the test did not ask for.
     */
    @Before
    public void openMap() throws Exception {
        shadowLocationManager = Locations.freshLocationService(RuntimeEnvironment.getApplication());
        // the start point and the departure an earlier test's home left are not this test's
        java.lang.reflect.Field initLatLng = DepartureController.class.getDeclaredField("initLatLng");
        initLatLng.setAccessible(true);
        // Field.set with a null target writes the static field, here back to null.
        initLatLng.set(null, null);
        DepartureLocationStore.getInstance().clear();
        MapView mapView = new MapView(RuntimeEnvironment.getApplication());
        mapView.onCreate(null);
        // The vendor is set before the map is asked for.
        mapView.init(MapVendor.GOOGLE);
        final List<Map> ready = new ArrayList<Map>();
        mapView.getMapAsync(new OnMapReadyCallBack() {
            @Override
            public void onMapReady(Map readyMap) {
                ready.add(readyMap);
            }
        });
        // The map view is measured and laid out at 1080 by 1920 and the main looper idled; if no
        // map had been delivered by then, ready.get(0) would throw IndexOutOfBoundsException.
        mapView.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        mapView.layout(0, 0, 1080, 1920);
        shadowOf(Looper.getMainLooper()).idle();
        map = ready.get(0);
        // The camera is already on the first point at zoom 17 before the controller exists.
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(SE, 17f));

        DepartureParam param = new DepartureParam();
        param.context = RuntimeEnvironment.getApplication();
        param.map = map;
        param.bizId = 316;
        param.mapType = "wgs84";
        param.mapSdkType = "gmap";
        controller = new DepartureController(param);
        controller.addDepartureAddressChangedListener(recorder);
    }

    @After
    public void stop() {
        // Pairs with the onStart each test makes, so the controller does not outlive its test.
        controller.onStop();
    }

    /** Runs the main looper until the recorder has n addresses (the answers come over HTTP). */
    private void awaitAddresses(int n) {
        long deadline = System.currentTimeMillis() + 30000;
        // Idles in 100 ms steps of looper time until n addresses or 30 wall-clock seconds; the
        // assertEquals then fails if fewer, or more, arrived.
        while (recorder.addresses.size() < n && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
        }
        assertEquals(n, recorder.addresses.size());
    }

    @Test
    public void departureAddressFollowsTheMapMoves() {
        // The first fix puts the pin where the user is, and its address comes from the map
        // service.
        controller.onStart(false, null, true);
        // Idling lets the start take effect before the first fix comes in.
        shadowOf(Looper.getMainLooper()).idle();
        shadowLocationManager.simulateLocation(Locations.gps(SE.latitude, SE.longitude, 10f));
        awaitAddresses(1);
        DepartureAddress first = recorder.addresses.get(0);
        assertEquals(SE.latitude, first.getAddress().latitude, 1e-6);
        assertEquals("São Paulo", first.getAddress().cityName);
        // The first address also counts as one city change.
        assertEquals(1, recorder.cities.size());
        // The reverse-geocoding request must carry the fix's latitude as its lat parameter.
        assertEquals(String.valueOf(SE.latitude),
                StandInServer.start().lastCall("/poiservice/reversegeotopforeign").param("lat"));

        // The user drags the map to another city: the address of the new point comes, and the
        // city change is told.
        map.moveCamera(CameraUpdateFactory.newLatLng(COPACABANA));
        // Moving the camera acts as the user's drag; a second address must follow.
        awaitAddresses(2);
        DepartureAddress second = recorder.addresses.get(1);
        assertEquals(COPACABANA.longitude, second.getAddress().longitude, 1e-6);
        assertEquals("Rio de Janeiro", second.getAddress().cityName);
        assertEquals(2, recorder.cities.size());
        // No fetch failed at any point of either move.
        assertTrue(recorder.failures.isEmpty());
    }
}
