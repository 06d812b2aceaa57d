/*
 * Checks CarSliding, which asks a capacities getter for cars near a position and draws them as
 * markers that slide between reported coordinates. openMap builds a Google-vendor MapView, idles
 * the main looper so the map is ready, and reaches the GoogleMap behind it through the view's tag.
 * The fake getter records each asked position and keeps its callback in pending, so tests answer
 * requests by index in order. Time is driven with the looper's idleFor. Together the tests cover
 * sliding, swapping the icon, dropping stale or other-business answers, and failure, polling and
 * destroy.
 */
package com.didi.map.flow.component.sliding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Looper;

import com.didi.common.map.Map;
import com.didi.common.map.MapVendor;
import com.didi.common.map.MapView;
import com.didi.common.map.OnMapReadyCallBack;
import com.didi.common.map.model.BitmapDescriptor;
import com.didi.common.map.model.BitmapDescriptorFactory;
import com.didi.common.map.model.LatLng;
import com.didi.map.flow.scene.global.IBizIdGetter;
import com.didi.map.flow.scene.mainpage.car.ICapacitiesGetter;
import com.didi.map.flow.scene.mainpage.car.ICarBitmapDescriptor;
import com.didi.sdk.map.mapbusiness.carsliding.filter.DistanceFilter;
import com.didi.sdk.map.mapbusiness.carsliding.filter.TimestampFilter;
import com.didi.sdk.map.mapbusiness.carsliding.model.Driver;
import com.didi.sdk.map.mapbusiness.carsliding.model.DriverCollection;
import com.didi.sdk.map.mapbusiness.carsliding.model.RenderStrategy;
import com.didi.sdk.map.mapbusiness.carsliding.model.VectorCoordinate;
import com.didi.sdk.map.mapbusiness.carsliding.model.VectorCoordinateList;
import com.didichuxing.carsliding.model.RenderParams;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class CarSlidingTest {

    /**
     * Answers are tagged with this business id; the bizId field starts at it and is changed to act
     * as another business.
     */
    private static final int RIDE = 316;
    private static final LatLng DEPARTURE = new LatLng(-23.5505, -46.6333);

    private Map map;
    private GoogleMap googleMap;
    /**
     * asked and pending stay index-aligned: pending.get(n) answers the request at asked.get(n).
     */
    private final List<LatLng> asked = new ArrayList<LatLng>();
    private final List<IRequestCapacityCallback> pending = new ArrayList<IRequestCapacityCallback>();
    private int bizId = RIDE;

    private final ICapacitiesGetter capacities = new ICapacitiesGetter() {
        @Override
        public void requestCapacities(LatLng position, IRequestCapacityCallback callback) {
            asked.add(position);
            pending.add(callback);
        }
    };

    @Before
    public void openMap() {
        MapView mapView = new MapView(RuntimeEnvironment.getApplication());
        mapView.onCreate(null);
        mapView.init(MapVendor.GOOGLE);
        final List<Map> ready = new ArrayList<Map>();
        mapView.getMapAsync(new OnMapReadyCallBack() {
            @Override
            public void onMapReady(Map readyMap) {
                ready.add(readyMap);
            }
        });
        // Runs the posted ready callback; without it, ready.get(0) would throw
        // IndexOutOfBoundsException.
        idle(0);
        map = ready.get(0);
        googleMap = (GoogleMap) map.getView().getTag();
    }

    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(millis, TimeUnit.MILLISECONDS);
    }

    private CarSliding createSliding() {
        // The 8-pixel icon serves both descriptors, so the update test can tell it from the
        // 16-pixel one by width.
        final BitmapDescriptor icon = BitmapDescriptorFactory.fromBitmap(Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888));
        ICarBitmapDescriptor bitmap = new ICarBitmapDescriptor() {
            @Override
            public BitmapDescriptor getBitmapDescriptor() {
                return icon;
            }

            @Override
            public BitmapDescriptor getDefaultBitmapDescriptor() {
                return icon;
            }
        };
        IBizIdGetter biz = new IBizIdGetter() {
            @Override
            public int getBizId() {
                return bizId;
            }
        };
        CarSliding sliding = new CarSliding();
        // The last argument matches the 10 s gap after which the polling test sees a second
        // request.
        sliding.create(new CarSlidingParam(map, bitmap, biz, capacities, 10000));
        sliding.show();
        return sliding;
    }

    /** A car whose positions run north from the departure, one per second. */
    private static Driver car(String id, double... metresNorth) {
        VectorCoordinateList coordinates = new VectorCoordinateList();
        for (int i = 0; i < metresNorth.length; i++) {
            // One degree of latitude is taken as 111320 m, so 100 m north adds about 0.000898°.
            // Longitude comes first in VectorCoordinate, and consecutive points get timestamps one
            // apart.
            coordinates.add(new VectorCoordinate(DEPARTURE.longitude, DEPARTURE.latitude + metresNorth[i] / 111320,
                    90f, 1000 + i));
        }
        Driver driver = new Driver(id);
        driver.setVectorCoordinateList(coordinates);
        return driver;
    }

    private static RenderParams params(Driver... drivers) {
        DriverCollection collection = new DriverCollection();
        for (Driver driver : drivers) {
            collection.add(driver);
        }
        // Each answer slides over 2000 ms, and its coordinates pass a timestamp filter and a 10.0
        // distance filter.
        return new RenderParams(new RenderParams.Builder().setDriverCollection(collection)
                .setSlidingTimeMillis(2000).setRenderStrategy(RenderStrategy.SLIDE)
                .addVectorCoordinateFilter(new TimestampFilter()).addVectorCoordinateFilter(new DistanceFilter(10.0))
                .create());
    }

    @Test
    public void nearbyCarsAreDrawnAndGlideToTheirNewPositions() {
        CarSliding sliding = createSliding();
        sliding.render(DEPARTURE);
        idle(0);
        assertEquals(1, asked.size());
        assertEquals(DEPARTURE, asked.get(0));

        pending.get(0).onSuccess(RIDE, DEPARTURE, params(car("a", 100), car("b", -200)));
        idle(500);
        // Two cars give two markers, and the first marker is taken to be car a.
        assertEquals(2, googleMap.getMarkers().size());
        Marker a = googleMap.getMarkers().get(0);
        assertTrue(a.isVisible());
        assertEquals(1f, a.getAlpha(), 0.01f);
        assertEquals(DEPARTURE.latitude + 100 / 111320.0, a.getPosition().latitude, 1e-7);

        // The next answer: car a moved 300 m on (a 5 m jitter is filtered), car b is gone.
        sliding.render(DEPARTURE);
        idle(0);
        // 105 is only 5 m past 100, so the 10 m distance filter drops it and car a slides from 100
        // to 400. Car b is missing, so its marker goes.
        pending.get(1).onSuccess(RIDE, DEPARTURE, params(car("a", 100, 105, 400)));
        idle(1000);
        // After 1 s of the 2 s slide, the latitude lies strictly between the 100 m and 400 m
        // points. After 2 s more, it has reached 400 m.
        double halfway = a.getPosition().latitude;
        assertTrue(halfway > DEPARTURE.latitude + 100 / 111320.0 && halfway < DEPARTURE.latitude + 400 / 111320.0);
        idle(2000);
        assertEquals(DEPARTURE.latitude + 400 / 111320.0, a.getPosition().latitude, 1e-7);
        assertEquals(1, googleMap.getMarkers().size());
    }

    @Test
    public void carsOfAnUpdatedSlidingWearTheNewIcon() {
        CarSliding sliding = createSliding();
        final BitmapDescriptor other = BitmapDescriptorFactory.fromBitmap(Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888));
        ICarBitmapDescriptor otherIcons = new ICarBitmapDescriptor() {
            @Override
            public BitmapDescriptor getBitmapDescriptor() {
                return other;
            }

            @Override
            public BitmapDescriptor getDefaultBitmapDescriptor() {
                return other;
            }
        };
        // The update swaps in the 16-pixel icon before any render, so the first marker drawn must
        // already wear it.
        sliding.update(new CarSlidingParam(map, otherIcons, new IBizIdGetter() {
            @Override
            public int getBizId() {
                return bizId;
            }
        }, capacities, 10000));
        sliding.render(DEPARTURE);
        idle(0);
        pending.get(0).onSuccess(RIDE, DEPARTURE, params(car("a", 100)));
        idle(500);
        assertEquals(16, googleMap.getMarkers().get(0).getIcon().getBitmap().getWidth());
    }

    @Test
    public void answersForAnotherBusinessOrAnOldPositionTakeTheCarsAway() {
        CarSliding sliding = createSliding();
        sliding.render(DEPARTURE);
        idle(0);
        pending.get(0).onSuccess(RIDE, DEPARTURE, params(car("a", 100)));
        idle(500);
        assertEquals(1, googleMap.getMarkers().size());

        // The pin moved on: the answer for the earlier position is dropped with the cars.
        LatLng moved = new LatLng(-23.56, -46.64);
        sliding.render(moved);
        idle(0);
        // This answer names DEPARTURE while the last request asked for moved, so it is dropped and
        // the markers are cleared.
        pending.get(1).onSuccess(RIDE, DEPARTURE, params(car("a", 100)));
        idle(0);
        assertTrue(googleMap.getMarkers().isEmpty());

        // Another business is shown now: its answer is not drawn.
        bizId = 327;
        sliding.render(DEPARTURE);
        idle(0);
        pending.get(2).onSuccess(RIDE, DEPARTURE, params(car("a", 100)));
        idle(500);
        assertTrue(googleMap.getMarkers().isEmpty());
    }

    @Test
    public void aFailedRequestHidesTheCarsAndPollingGoesOn() {
        CarSliding sliding = createSliding();
        sliding.render(DEPARTURE);
        idle(0);
        pending.get(0).onSuccess(RIDE, DEPARTURE, params(car("a", 100)));
        idle(500);
        assertTrue(googleMap.getMarkers().get(0).isVisible());

        // Polling asks again after the interval; a failure hides the car.
        idle(10000);
        // The 10000 ms wait alone triggers the second request; no render call is made.
        assertEquals(2, asked.size());
        pending.get(1).onFailure();
        idle(500);
        assertFalse(googleMap.getMarkers().get(0).isVisible());

        sliding.destroy();
        // After destroy, 30 s of idling brings no new request, and every marker is removed.
        idle(30000);
        assertEquals(2, asked.size());
        assertTrue(googleMap.getMarkers().isEmpty());
    }
}
