/*
 * Checks a recovered ride: the driver's car marker moves toward the pick-up, and a route ending at
 * the pick-up is drawn. The test clears old push and recovery state, waits for the push server
 * config, signs in and waits for the push connection. It then creates an order and waits for a
 * successful status answer, and starts the home with GPS at the pick-up. After that it confirms
 * the recover dialog, waits for the resumed on-service page, then tracks the car marker and the
 * route polyline. The test stores the activity and order id in fields, and @After reads them to
 * undo only what was actually made. It then restores the shared server, recovery, order and login
 * state.
 */
package com.garmetro.guarana.component.carsliding;

import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.support.v4.app.Fragment;

import com.didi.one.login.LoginTestSupport;
import com.didi.one.login.store.LoginStore;
import com.didi.onecar.business.car.ui.dialog.RecoverDialogManager;
import com.didi.onecar.template.onservice.OnServiceFragment;
import com.didi.sdk.app.AppTestSupport;
import com.didi.sdk.app.BusinessContextManager;
import com.didi.sdk.app.MainActivity;
import com.didi.sdk.component.protocol.ComponentLoadUtil;
import com.didi.sdk.component.protocol.IPushComponent;
import com.didi.sdk.push.PushConfig;
import com.didi.sdk.push.tencent.TPushHelper;
import com.didi.sdk.recover.RecoverStore;
import com.didi.travel.psnger.model.response.CarCancelTrip;
import com.didi.travel.psnger.model.response.NextOrderState;
import com.didi.travel.psnger.net.DTSDKRequest;
import com.didi.travel.psnger.net.base.ResponseListener;
import com.didi.travel.psnger.store.DDTravelOrderStore;
import com.didichuxing.bigdata.dp.locsdk.Locations;
import com.garmetro.guarana.receiver.RecoverDispatcher;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLocationManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import standin.TestOrders;
import standin.routes.OrderBaseRoutes;

@RunWith(RobolectricTestRunner.class)
public class OnServiceCarTest {

    /**
     * Used both as the GPS fix and as the reference point for every distance check.
     */
    private static final LatLng PICK_UP = new LatLng(-23.5505, -46.6333);

    private final Application app = RuntimeEnvironment.getApplication();
    private ActivityController<MainActivity> home;
    private String oid;

    @After
    public void leave() throws Exception {
        // Null when the test failed before the activity was built.
        if (home != null) {
            home.pause().stop().destroy();
        }
        Locations.stopAppLocation(app);
        // the push connection goes with the passenger (the app keeps it across sign-outs)
        ComponentLoadUtil.getComponent(IPushComponent.class).stopPush();
        // Null unless takenOrder returned, so only an order that exists gets cancelled.
        if (oid != null) {
            // A one-element array lets the anonymous listener set a flag the lambda can read,
            // since captured locals must be effectively final.
            final boolean[] cancelled = new boolean[1];
            Map<String, Object> params = new HashMap<String, Object>();
            params.put("oid", oid);
            DTSDKRequest.getInstance(app).cancelTrip(params, new ResponseListener<CarCancelTrip>() {
                @Override
                public void onFinish(CarCancelTrip answer) {
                    cancelled[0] = true;
                }
            });
            // The result of await is ignored here, so cleanup goes on even if the cancel answer
            // never arrives.
            AppTestSupport.await(() -> cancelled[0]);
        }
        // Puts back the value that takenOrder changed to 1.
        OrderBaseRoutes.setDispatchAfter(2);
        RecoverDispatcher.getInstance().finish();
        RecoverStore.getInstance().setIsRecoverSuccess(false);
        DDTravelOrderStore.setOrder(null);
        LoginStore.getInstance().clearToken();
    }

    @Test
    public void duringARideTheDriversCarMovesOnTheMapAndTheRouteToThePickUpIsDrawn() throws Exception {
        // a push connection an earlier test left (under another passenger) ends; no order recovered yet
        ComponentLoadUtil.getComponent(IPushComponent.class).stopPush();
        RecoverStore.getInstance().setIsRecoverSuccess(false);
        // the common config names the push server; the passenger signs in and the app connects
        assertTrue(AppTestSupport.await(() -> !PushConfig.getPushId(app, "push_ip").isEmpty()));
        LoginTestSupport.signedIn("11987650028");
        assertTrue(AppTestSupport.await(TPushHelper::isConnected));

        // a ride the passenger ordered, which a driver took: the home recovers it on its start
        oid = takenOrder();
        ShadowLocationManager gps = Locations.freshLocationService(app);
        home = Robolectric.buildActivity(MainActivity.class).setup();
        gps.simulateLocation(Locations.gps(PICK_UP.latitude, PICK_UP.longitude, 10f));
        // The dialog appears because the signed-in passenger already has a taken order when the
        // home starts.
        assertTrue(AppTestSupport.await(() -> RecoverDialogManager.getInstance().isDialogShowing()));
        LoginTestSupport.confirmDialog(home.get());
        assertTrue(AppTestSupport.await(() -> onService() != null));

        // the driver's car comes on the map away from the pick-up and drives towards it
        GoogleMap map = (GoogleMap) BusinessContextManager.getInstance().getCurBusinessContext().getMap().getView().getTag();
        final Marker[] car = new Marker[1];
        // The assignment inside the lambda stores the found marker, so the later waits keep
        // following that same marker object.
        assertTrue(AppTestSupport.await(() -> (car[0] = carOnTheWay(map)) != null));
        // Measured once. The car must then get more than 50 m closer; for example, first seen at
        // 800 m, it must drop below 750 m.
        double away = metres(car[0].getPosition(), PICK_UP);
        assertTrue(AppTestSupport.await(() -> metres(car[0].getPosition(), PICK_UP) < away - 50));
        // from the car's first position on, the route from where the car was to the pick-up is drawn
        assertTrue(AppTestSupport.await(() -> !map.getPolylines().isEmpty()));
        List<LatLng> route = map.getPolylines().get(0).getPoints();
        // The route must end within 5 m of the pick-up and start 50 m to 2 km away, the same range
        // in which the car was first found.
        assertTrue(metres(route.get(route.size() - 1), PICK_UP) < 5);
        assertTrue(metres(route.get(0), PICK_UP) > 50 && metres(route.get(0), PICK_UP) < 2000);
    }

    /** A shown marker between 10 m and 2 km from the pick-up: the driver's car on its way. */
    private static Marker carOnTheWay(GoogleMap map) {
        // Returns the first match in getMarkers order. The 10 m lower bound skips markers lying at
        // the pick-up itself.
        for (Marker marker : map.getMarkers()) {
            double metres = metres(marker.getPosition(), PICK_UP);
            if (marker.isVisible() && metres > 10 && metres < 2000) {
                return marker;
            }
        }
        return null;
    }

    private static double metres(LatLng a, LatLng b) {
        // One degree of latitude counts as 110540 m, and longitude as 111320 m scaled by
        // cos(latitude). At -23.55°, a 0.001° difference in each gives about 110.5 m and 102 m, so
        // hypot returns about 150 m.
        return Math.hypot((a.latitude - b.latitude) * 110540,
                (a.longitude - b.longitude) * 111320 * Math.cos(Math.toRadians(a.latitude)));
    }

    /**
     * Polled by await; returns null until an OnServiceFragment is resumed.
     */
    private Fragment onService() {
        for (Fragment page : home.get().getSupportFragmentManager().getFragments()) {
            if (page instanceof OnServiceFragment && page.isResumed()) {
                return page;
            }
        }
        return null;
    }

    /** A ride of the business from the passenger, which the order server gave a driver. */
    private String takenOrder() throws Exception {
        String oid = TestOrders.make(LoginStore.getToken(), "", "");
        // Set before the status request; the @After method puts back 2.
        OrderBaseRoutes.setDispatchAfter(1);
        final boolean[] taken = new boolean[1];
        Map<String, Object> status = new HashMap<String, Object>();
        status.put("oid", oid);
        // Only onSuccess sets the flag, so the assertion below passes only on a successful status
        // answer.
        DTSDKRequest.getInstance(app).getOrderStatus(status, new ResponseListener<NextOrderState>() {
            @Override
            public void onSuccess(NextOrderState state) {
                taken[0] = true;
            }
        });
        assertTrue(AppTestSupport.await(() -> taken[0]));
        return oid;
    }
}
