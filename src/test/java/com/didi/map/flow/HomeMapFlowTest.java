package com.didi.map.flow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Looper;

import com.didi.common.map.model.BitmapDescriptor;
import com.didi.common.map.model.BitmapDescriptorFactory;
import com.didi.common.map.model.LatLng;
import com.didi.common.map.model.Padding;
import com.didi.map.flow.component.departure.IDeparturePinInfo;
import com.didi.map.flow.component.departure.IPinPoiChangedListener;
import com.didi.map.flow.component.sliding.IRequestCapacityCallback;
import com.didi.map.flow.scene.global.IBizIdGetter;
import com.didi.map.flow.scene.global.IPaddingGetter;
import com.didi.map.flow.scene.mainpage.MainPageSceneParam;
import com.didi.map.flow.scene.mainpage.car.ICapacitiesGetter;
import com.didi.map.flow.scene.mainpage.car.ICarBitmapDescriptor;
import com.didi.map.model.DepartureAddress;
import com.didi.sdk.app.BusinessContext;
import com.didi.sdk.app.BusinessContextManager;
import com.didi.sdk.app.MainActivity;
import com.didi.sdk.map.mapbusiness.carsliding.model.Driver;
import com.didi.sdk.map.mapbusiness.carsliding.model.DriverCollection;
import com.didi.sdk.map.mapbusiness.carsliding.model.RenderStrategy;
import com.didi.sdk.map.mapbusiness.carsliding.model.VectorCoordinate;
import com.didi.sdk.map.mapbusiness.carsliding.model.VectorCoordinateList;
import com.didichuxing.bigdata.dp.locsdk.Locations;
import com.didichuxing.carsliding.model.RenderParams;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLocationManager;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class HomeMapFlowTest {

    private static final int RIDE = 316;

    private final List<DepartureAddress> departures = new ArrayList<DepartureAddress>();
    private final List<LatLng> asked = new ArrayList<LatLng>();

    private static BusinessContext business() {
        BusinessContext current = BusinessContextManager.getInstance().getCurBusinessContext();
        return current != null && current.isActive() && current.getMapFlowView() != null ? current : null;
    }

    private static void await(List<?> list) {
        long deadline = System.currentTimeMillis() + 30000;
        while (list.isEmpty() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
        }
        assertFalse(list.isEmpty());
    }

    /** What a business hands the car main-page scene: its id, its car icon, its nearby cars. */
    private MainPageSceneParam sceneParam() {
        MainPageSceneParam param = new MainPageSceneParam();
        param.context = RuntimeEnvironment.getApplication();
        param.bizId = new IBizIdGetter() {
            @Override
            public int getBizId() {
                return RIDE;
            }
        };
        param.pad = new IPaddingGetter() {
            @Override
            public Padding getPadding() {
                return new Padding();
            }
        };
        param.pin = new IDeparturePinInfo() {
            public boolean getPinVisable() { return true; }
            public boolean getRecommendVisable() { return false; }
            public String getToken() { return ""; }
            public String getPhoneNum() { return ""; }
            public String getPassengerId() { return ""; }
            public long getDepartureTime() { return 0; }
        };
        param.poichange = new IPinPoiChangedListener() {
            public void onStartDragging() { }
            public void onPinLoading(LatLng pinPoint) { }
            public void onPinPoiChanged(DepartureAddress departureAddress) { departures.add(departureAddress); }
            public void onPinFetchPoiFailed(DepartureAddress departureAddress) { }
            public void onPinCityChanged(DepartureAddress departureAddress) { }
        };
        final BitmapDescriptor icon = BitmapDescriptorFactory.fromBitmap(Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888));
        param.bitmap = new ICarBitmapDescriptor() {
            public BitmapDescriptor getBitmapDescriptor() { return icon; }
            public BitmapDescriptor getDefaultBitmapDescriptor() { return icon; }
        };
        // The business's server answers two cars, 100 m north and south of the asked point.
        param.capacities = new ICapacitiesGetter() {
            @Override
            public void requestCapacities(LatLng position, IRequestCapacityCallback callback) {
                asked.add(position);
                DriverCollection drivers = new DriverCollection();
                for (int i = 0; i < 2; i++) {
                    VectorCoordinateList route = new VectorCoordinateList();
                    route.add(new VectorCoordinate(position.longitude, position.latitude + (i == 0 ? 100 : -100) / 111320.0, 0f, 1000));
                    Driver driver = new Driver("car-" + i);
                    driver.setVectorCoordinateList(route);
                    drivers.add(driver);
                }
                callback.onSuccess(RIDE, position, new RenderParams(new RenderParams.Builder()
                        .setDriverCollection(drivers).setRenderStrategy(RenderStrategy.SKIP).create()));
            }
        };
        return param;
    }

    @Test
    public void aBusinessOnTheHomeMapGetsTheDepartureWhereTheUserIsAndTheCarsNearIt() throws Exception {
        ShadowLocationManager gps = Locations.freshLocationService(RuntimeEnvironment.getApplication());
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
        long deadline = System.currentTimeMillis() + 30000;
        while (business() == null && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
        }
        MapFlowView mapFlowView = business().getMapFlowView();
        try {
            mapFlowView.getPresenter().switch2CarMainPageScene(sceneParam());
            shadowOf(Looper.getMainLooper()).idle();
            gps.simulateLocation(Locations.gps(-23.5505, -46.6333, 10f));

            // The pin goes where the user is and names the place (the stand-in's stations).
            await(departures);
            assertEquals(-23.5505, departures.get(0).address.latitude, 1e-3);
            assertFalse(departures.get(0).address.displayName.isEmpty());

            // The cars near the departure are drawn on the home's map.
            shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
            assertFalse(asked.isEmpty());
            GoogleMap googleMap = (GoogleMap) business().getMap().getView().getTag();
            LatLng departure = asked.get(asked.size() - 1);
            List<Marker> cars = new ArrayList<Marker>();
            for (Marker marker : googleMap.getMarkers()) {
                if (marker.getPosition().latitude == departure.latitude + 100 / 111320.0
                        || marker.getPosition().latitude == departure.latitude - 100 / 111320.0) {
                    cars.add(marker);
                }
            }
            assertEquals(2, cars.size());
            assertTrue(cars.get(0).isVisible());
        } finally {
            mapFlowView.getPresenter().clear();
            home.pause().stop().destroy();
            Locations.stopAppLocation(RuntimeEnvironment.getApplication());
        }
    }
}
