/*
 * Drives SctxPassenger by hand on a Google-backed map. The test sets the order, reads the protobuf
 * request the passenger builds, and feeds it a protobuf route response built with Wire. The checks
 * cover the request fields, the polyline and car marker drawn from the response's diff-coded
 * points, the eta, distance and route id kept from the response, and the route-change callback. A
 * second identical response must not trigger the callback again, and hide must take the line off
 * the map.
 */
package com.didi.common.navigation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Looper;

import com.didi.common.map.Map;
import com.didi.common.map.MapVendor;
import com.didi.common.map.MapView;
import com.didi.common.map.model.BitmapDescriptorFactory;
import com.didi.common.map.model.LatLng;
import com.didi.common.navigation.callback.sctx.ISctxRouteChangeCallback;
import com.didi.map.google.proto.DiffGeoPoints;
import com.didi.map.google.proto.DoublePoint;
import com.didi.map.google.proto.MapPassengeOrderRouteRes;
import com.didi.map.google.proto.PassengerOrderRouteReq;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Polyline;
import com.squareup.wire.Wire;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SctxPassengerTest {

    @Test
    public void orderRouteFromTheServiceIsDrawnThroughTheGoogleAdapter() throws Exception {
        MapView mapView = new MapView(RuntimeEnvironment.getApplication());
        mapView.init(MapVendor.GOOGLE);
        shadowOf(Looper.getMainLooper()).idle();
        Map map = mapView.getMap();
        GoogleMap googleMap = (GoogleMap) map.getView().getTag();

        SctxPassenger passenger = new SctxPassenger(RuntimeEnvironment.getApplication(), map, "6.1.0");
        LatLng pickup = new LatLng(-23.56, -46.65);
        // Sets order "order-7" at stage 3 with this pickup point; the request parsed below must
        // carry these three values.
        passenger.setOrderProperty("order-7", 3, 260, pickup, new LatLng(-23.6, -46.7), null, "", 0L);
        final List<LatLng> comings = new ArrayList<LatLng>();
        passenger.setRouteChangeCallback(new ISctxRouteChangeCallback() {
            @Override
            public void onRouteComing(LatLng current, LatLng end, LatLng nextPoint) {
                comings.add(current);
                comings.add(end);
            }
        });
        // An 8 by 8 bitmap is enough to give the car marker an icon before show draws it.
        passenger.setCarMarkerBitmap(BitmapDescriptorFactory.fromBitmap(Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)));
        passenger.show();

        // getOrderRouteRequest returns encoded bytes; parsing them back with Wire checks the
        // fields as they would be sent.
        PassengerOrderRouteReq request = new Wire().parseFrom(passenger.getOrderRouteRequest(), PassengerOrderRouteReq.class);
        assertEquals("order-7", request.orderId);
        assertEquals(3, (int) request.orderStage);
        assertEquals(pickup.latitude, request.pickupEndPoint.lat, 1e-5);

        // Driver at (-23.55000, -46.63000), then two steps south-west in 1e-7 degree deltas.
        byte[] response = new MapPassengeOrderRouteRes.Builder().ret(0).routeId(11L).eta(4).distance(1500)
                .routePoints(new DiffGeoPoints.Builder()
                        .base(new DoublePoint.Builder().lat(-2355000f).lng(-4663000f).build())
                        .dlats(Arrays.asList(-5000, -5000)).dlngs(Arrays.asList(-10000, -10000)).build())
                .build().toByteArray();
        // Starting from the base of -23.55, -46.63 and adding each 1e-7 delta in turn gives
        // latitudes -23.55, -23.5505, -23.551 and longitudes -46.63, -46.631, -46.632. These are
        // the three points checked below.
        passenger.setOrderRouteResponse(response);

        List<Polyline> lines = googleMap.getPolylines();
        assertEquals(1, lines.size());
        assertEquals(3, lines.get(0).getPoints().size());
        assertEquals(-23.551, lines.get(0).getPoints().get(2).latitude, 1e-6);
        // The car marker sits on the first route point, which is the driver's position.
        assertEquals(-23.55, passenger.getCarMarker().getPosition().latitude, 1e-6);
        assertEquals(4, passenger.getLeftEta());
        assertEquals(1500, passenger.getLeftDistance());
        assertEquals(11L, passenger.getCurrentRouteId());
        // The callback received the first point as current and the last point as end, so end's
        // longitude is -46.632.
        assertEquals(-23.55, comings.get(0).latitude, 1e-6);
        assertEquals(-46.632, comings.get(1).longitude, 1e-6);

        // The same route again only redraws; hiding takes it off the map.
        passenger.setOrderRouteResponse(response);
        // The count stays at the two entries from the first response, so the repeated route did
        // not call back.
        assertEquals(2, comings.size());
        assertEquals(1, googleMap.getPolylines().size());
        // Hiding the passenger takes the route polyline off the vendor map.
        passenger.hide();
        assertTrue(googleMap.getPolylines().isEmpty());
    }
}
