/*
 * Robolectric tests of the vendor-neutral Map API over its Google adapter. Setup builds a MapView
 * for GOOGLE, idles the main looper until the ready callback fires, and keeps both the Map and the
 * GoogleMap it wraps. Each test then acts through Map and checks the effect on GoogleMap. The
 * tests cover markers and element groups, camera moves with their listeners and projection,
 * fitting elements into padded bounds, and a vendor that has no adapter.
 */
package com.didi.common.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.PointF;
import android.os.Looper;

import com.didi.common.map.internal.IMapElement;
import com.didi.common.map.model.CameraPosition;
import com.didi.common.map.model.CameraUpdateFactory;
import com.didi.common.map.model.LatLng;
import com.didi.common.map.model.Marker;
import com.didi.common.map.model.MarkerOptions;
import com.google.android.gms.maps.GoogleMap;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MapTest {

    /**
     * PAULISTA has both the smaller latitude and the smaller longitude of the two points, which
     * the projection checks rely on.
     */
    private static final LatLng SE = new LatLng(-23.5505, -46.6333);
    private static final LatLng PAULISTA = new LatLng(-23.5614, -46.6559);

    private MapView mapView;
    private Map map;
    private GoogleMap googleMap;

    @Before
    public void openGoogleMap() {
        mapView = new MapView(RuntimeEnvironment.getApplication());
        mapView.onCreate(null);
        final List<Map> ready = new ArrayList<Map>();
        mapView.init(MapVendor.GOOGLE);
        mapView.getMapAsync(new OnMapReadyCallBack() {
            @Override
            public void onMapReady(Map readyMap) {
                ready.add(readyMap);
            }
        });
        // Before the vendor answers, the map takes calls but draws nothing.
        assertNull(mapView.getMap().addMarker(new MarkerOptions().position(SE)));
        // The ready callback is posted to the main looper, so it has not run until the looper is
        // idled.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ready.size());
        map = ready.get(0);
        assertSame(mapView.getMap(), map);
        assertEquals(MapVendor.GOOGLE, map.getMapVendor());
        // The Google adapter stores its GoogleMap as the view's tag; the tests read it to see what
        // actually reached the vendor map.
        googleMap = (GoogleMap) map.getView().getTag();
    }

    @Test
    public void markerAddedThroughMapIsReadBackAndRemovedWithItsGroup() {
        // Adding under a tag puts the marker into that element group as well as drawing it.
        Marker marker = map.addMarker("start", new MarkerOptions().position(SE).title("Sé"));

        List<IMapElement> group = map.getElementGroup("start");
        assertEquals(1, group.size());
        assertSame(marker, group.get(0));
        assertEquals(SE, ((Marker) group.get(0)).getPosition());
        assertEquals(1, googleMap.getMarkers().size());
        assertEquals("Sé", googleMap.getMarkers().get(0).getTitle());

        // Moving the wrapper marker must also move the GoogleMap marker.
        marker.setPosition(PAULISTA);
        assertEquals(PAULISTA.latitude, googleMap.getMarkers().get(0).getPosition().latitude, 1e-9);
        assertEquals(PAULISTA, marker.getPosition());

        map.removeElementGroupByTag("start");
        // After removal, looking up the group gives null rather than an empty list, and the vendor
        // map holds no markers.
        assertNull(map.getElementGroup("start"));
        assertTrue(googleMap.getMarkers().isEmpty());
    }

    @Test
    public void cameraMovesAndTheProjectionAnswersForIt() {
        final List<CameraPosition> changes = new ArrayList<CameraPosition>();
        final List<Double> zooms = new ArrayList<Double>();
        map.addOnCameraChangeListener(new Map.OnCameraChangeListener() {
            @Override
            public void onCameraChange(CameraPosition position) {
                changes.add(position);
            }
        });
        map.addOnZoomChangeListener(new Map.OnZoomChangeListener() {
            @Override
            public void onZoomChange(double zoom) {
                zooms.add(zoom);
            }
        });

        map.moveCamera(CameraUpdateFactory.newLatLngZoom(SE, 15f));
        CameraPosition position = map.getCameraPosition();
        assertEquals(SE.latitude, position.target.latitude, 1e-9);
        assertEquals(15f, position.zoom, 1e-6);
        // PAULISTA's latitude -23.5614 lies below SE's -23.5505, and its longitude -46.6559 lies
        // west of -46.6333. With SE at the screen centre, PAULISTA must therefore map left
        // (smaller x) and down (larger y).
        PointF center = map.getProjection().toScreenLocation(SE);
        PointF paulista = map.getProjection().toScreenLocation(PAULISTA);
        LatLng back = map.getProjection().fromScreenLocation(paulista);
        // Converting from screen to map and back must return the point within 1e-4 degrees.
        assertEquals(PAULISTA.latitude, back.latitude, 1e-4);
        assertTrue(paulista.x < center.x && paulista.y > center.y);

        // A one-slot array lets the anonymous callback set a flag the test can read. The check
        // right after animateCamera expects the callback to have run by the time the call returns.
        final boolean[] finished = new boolean[1];
        map.animateCamera(CameraUpdateFactory.newLatLng(PAULISTA), 300, new Map.CancelableCallback() {
            @Override
            public void onFinish() {
                finished[0] = true;
            }

            @Override
            public void onCancel() {
            }
        });
        assertTrue(finished[0]);
        assertEquals(PAULISTA.longitude, map.getCameraPosition().target.longitude, 1e-9);
        // One change comes from moveCamera and one from animateCamera.
        assertEquals(2, changes.size());
        // Only the first move changed the zoom.
        assertEquals(Arrays.asList(15.0), zooms);
    }

    @Test
    public void boundsRectFitsTheElementsInsideTheMargins() {
        Marker a = map.addMarker(new MarkerOptions().position(SE));
        Marker b = map.addMarker(new MarkerOptions().position(PAULISTA));
        // Before layout the view can report a size of 0, so the helpers fall back to the display
        // size.
        int width = googleMapWidth();
        int height = googleMapHeight();
        int left = 40, right = 10, top = 120, bottom = 30;

        map.moveCamera(CameraUpdateFactory.newLatLngBoundRect(Arrays.<IMapElement>asList(a, b), left, right, top, bottom));

        PointF pa = map.getProjection().toScreenLocation(SE);
        PointF pb = map.getProjection().toScreenLocation(PAULISTA);
        for (PointF p : Arrays.asList(pa, pb)) {
            // Each point must lie inside the area left after the margins, with one pixel allowed
            // for rounding.
            assertTrue(p.x >= left - 1 && p.x <= width - right + 1);
            assertTrue(p.y >= top - 1 && p.y <= height - bottom + 1);
        }
        // The bounds fill one side of the margined area and sit in its middle.
        float spanX = Math.abs(pa.x - pb.x);
        float spanY = Math.abs(pa.y - pb.y);
        assertTrue(Math.abs(spanX - (width - left - right)) <= 2 || Math.abs(spanY - (height - top - bottom)) <= 2);
        // The midpoint of the two points must sit at the centre of the margined area. For example,
        // with left 40 and right 10 on a 480-pixel width, that is 40 + 430 / 2 = 255, within 2
        // pixels.
        assertEquals(left + (width - left - right) / 2f, (pa.x + pb.x) / 2, 2);
        assertEquals(top + (height - top - bottom) / 2f, (pa.y + pb.y) / 2, 2);
        assertNotNull(map.getCameraPosition());
    }

    private int googleMapWidth() {
        return map.getView().getWidth() > 0 ? map.getView().getWidth()
                : map.getContext().getResources().getDisplayMetrics().widthPixels;
    }

    private int googleMapHeight() {
        return map.getView().getHeight() > 0 ? map.getView().getHeight()
                : map.getContext().getResources().getDisplayMetrics().heightPixels;
    }

    @Test
    public void onlyGoogleHasAnAdapterInThisBuild() {
        // Availability is 0 for GOOGLE and SERVICE_MISSING for the other vendor. A MapView on that
        // vendor never becomes ready, and its map returns null for both the camera position and
        // the projection.
        assertEquals(0, MapUtils.isGooglePlayServicesAvailable(map.getContext(), MapVendor.GOOGLE));
        assertEquals(MapUtils.SERVICE_MISSING, MapUtils.isGooglePlayServicesAvailable(map.getContext(), MapVendor.TENCENT));

        MapView tencent = new MapView(RuntimeEnvironment.getApplication());
        tencent.init(MapVendor.TENCENT);
        final boolean[] ready = new boolean[1];
        tencent.getMapAsync(new OnMapReadyCallBack() {
            @Override
            public void onMapReady(Map readyMap) {
                ready[0] = true;
            }
        });
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(!ready[0]);
        assertNull(tencent.getMap().getCameraPosition());
        assertNull(tencent.getMap().getProjection());
    }
}
