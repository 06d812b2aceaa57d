/*
 * Plans a route between two fixed points through DidiNavigation on a Google-backed map. It checks
 * the route handed to the search callback and the line drawn for it, then checks that removing the
 * route by its id clears the drawing. The search result arrives from background work, so the test
 * polls while idling the main looper.
 */
package com.didi.common.navigation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.didi.common.map.Map;
import com.didi.common.map.MapVendor;
import com.didi.common.map.MapView;
import com.didi.common.map.internal.IMapElement;
import com.didi.common.map.model.LatLng;
import com.didi.common.map.model.Line;
import com.didi.common.navigation.callback.navi.ISearchRouteCallback;
import com.didi.common.navigation.data.NaviRoute;
import com.google.android.gms.maps.GoogleMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DidiNavigationTest {

    @Test
    public void plannedRouteIsDrawnOnTheMapAndRemoved() throws Exception {
        MapView mapView = new MapView(RuntimeEnvironment.getApplication());
        mapView.init(MapVendor.GOOGLE);
        shadowOf(Looper.getMainLooper()).idle();
        Map map = mapView.getMap();
        GoogleMap googleMap = (GoogleMap) map.getView().getTag();
        DidiNavigation navigation = new DidiNavigation(RuntimeEnvironment.getApplication(), map);

        LatLng start = new LatLng(-23.5505, -46.6333);
        LatLng end = new LatLng(-23.5874, -46.6576);
        DidiNavigation.RouteSearchOptions options = new DidiNavigation.RouteSearchOptions(start, end);
        // The search runs with isSctx off, and its results come back through
        // callback.onFinishToSearch.
        options.isSctx = false;
        options.token = "ticket";
        final List<NaviRoute> found = new ArrayList<NaviRoute>();
        options.callback = new ISearchRouteCallback() {
            @Override
            public void onBeginToSearch() {
            }

            @Override
            public void onFinishToSearch(ArrayList<NaviRoute> routes, String bundleData) {
                found.addAll(routes);
            }
        };
        // removeRoute later takes the returned id.
        int routeId = navigation.addRoute(options);
        // The planner asks the route service (the stand-in server) in the background.
        for (int i = 0; i < 500 && found.isEmpty(); i++) {
            // Polls for up to 500 rounds of 20 ms, about ten seconds, idling the main looper each
            // round so the posted result reaches found.
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertEquals(1, found.size());
        NaviRoute route = found.get(0);
        // The route has eleven points, and the last one equals the end point within 1e-5.
        assertEquals(11, route.getRoutePoints().size());
        assertEquals(end.latitude, route.getRoutePoints().get(10).latitude, 1e-5);
        // The distance info is a numeric string, and once parsed it must exceed 4000.
        assertTrue(Integer.parseInt(route.getDistanceInfo()) > 4000);
        // The drawn line is kept under TAG_ROUTE_PLAN and begins at the start point; exactly one
        // polyline reaches GoogleMap.
        List<IMapElement> lines = map.getElementGroup(DidiNavigation.TAG_ROUTE_PLAN);
        assertEquals(1, lines.size());
        assertEquals(start.latitude, ((Line) lines.get(0)).getPoints().get(0).latitude, 1e-5);
        assertEquals(1, googleMap.getPolylines().size());

        navigation.removeRoute(routeId);
        // Removing the route sets the group back to null and takes the polyline off the vendor
        // map.
        assertNull(map.getElementGroup(DidiNavigation.TAG_ROUTE_PLAN));
        assertTrue(googleMap.getPolylines().isEmpty());
    }
}
