/*
 * Robolectric tests of the map-line pieces. A MapLineComponent2 whose presenter adds start and end
 * markers puts each into its tagged element group with name-list groups beside them, and closing
 * the page removes those groups. MapLineUtils.centerOffset turns paddings into a sideways shift.
 * CompassSensor reports a heading only once small turns add up to more than a degree.
 */
package com.didi.onecar.component.mapline;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Bundle;

import com.didi.common.map.Map;
import com.didi.common.map.internal.IMapElement;
import com.didi.common.map.model.LatLng;
import com.didi.common.map.model.Marker;
import com.didi.onecar.base.ComponentTestPage;
import com.didi.onecar.component.mapline.core.MapLinePresenter;
import com.didi.onecar.component.mapline.pulse.CompassSensor;
import com.didi.onecar.component.mapline.util.MapLineUtils;
import com.didi.sdk.app.BusinessContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MapLineComponent2Test {

    /**
     * Fixed points whose equality is checked against the marker positions read back from the map.
     */
    private static final LatLng START = new LatLng(-23.5505, -46.6333);
    private static final LatLng END = new LatLng(-23.5614, -46.6559);

    @Test
    public void theOrdersStartAndEndAreMarkedOnTheMapUntilThePageLeaves() {
        MapLineComponent2 component = new MapLineComponent2() {
            @Override
            protected MapLinePresenter createPresenter(Context context, BusinessContext businessContext, String bizId, int scene) {
                return new MapLinePresenter(context) {
                    @Override
                    protected void onAdd(Bundle savedInstanceState) {
                        // The base onAdd runs first, then the markers are added through mView.
                        super.onAdd(savedInstanceState);
                        // The start goes through addMarker and the end through addTaggedMarker;
                        // the assertions read them from "tag_marker_start_view" and
                        // "tag_marker_end_view".
                        mView.addMarker(START, "Rua Augusta, 10", 1);
                        mView.addTaggedMarker(END, "Praça da Sé", 1);
                    }

                    @Override
                    protected void onRemove() {
                        super.onRemove();
                        // Runs after the base removal; the assertions after close check that no
                        // marker group is left.
                        mView.refreshMap();
                    }
                };
            }
        };
        ComponentTestPage page = ComponentTestPage.open(component, "map_line", 1001);
        Map map = page.getBusinessContext().getMap();

        // onlyMarker fails unless the group holds exactly one element, so a duplicated marker
        // fails here too.
        assertEquals(START, onlyMarker(map, "tag_marker_start_view").getPosition());
        assertEquals(END, onlyMarker(map, "tag_marker_end_view").getPosition());
        assertTrue(component.getView().hasElementGroup("tag_marker_start_name_list"));
        assertTrue(component.getView().hasElementGroup("tag_marker_end_name_list"));

        // Closing the page runs the presenter's onRemove above.
        page.close();
        assertEquals(false, component.getView().hasElementGroup("tag_marker_start_view"));
        assertEquals(false, component.getView().hasElementGroup("tag_marker_end_view"));
        assertEquals(false, component.getView().hasElementGroup("tag_marker_start_name_list"));
    }

    /**
     * The expected values match half the left-minus-right and top-minus-bottom differences: (0 -
     * 100) / 2 = -50 and (40 - 40) / 2 = 0.
     */
    @Test
    public void theRightPaddingShiftsTheCentreSidewaysOnly() {
        // top 40, left 0, right 100, bottom 40
        assertArrayEquals(new int[]{-50, 0}, MapLineUtils.centerOffset(40, 0, 100, 40));
    }

    @Test
    public void aSlowTurnIsReportedOnceItAddsUpToMoreThanADegree() {
        Context context = RuntimeEnvironment.getApplication();
        SensorManager sensors = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        // A shadow orientation sensor is registered so getDefaultSensor returns one and
        // CompassSensor.register has something to listen to.
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ORIENTATION));
        final List<Float> headings = new ArrayList<Float>();
        CompassSensor compass = new CompassSensor(context);
        compass.setListener(new CompassSensor.OrientationListener2() {
            @Override
            public void onOrientationChanged(float degree) {
                headings.add(degree);
            }
        });
        compass.register();
        Sensor orientation = sensors.getDefaultSensor(Sensor.TYPE_ORIENTATION);
        // Readings rise in steps of 0.6; after two the turn totals 1.2, above one degree, so 1.2
        // is reported once, and the third adds only 0.6 from there.
        for (float degree : new float[]{0.6f, 1.2f, 1.8f}) {
            shadowOf(sensors).sendSensorEventToListeners(
                    SensorEventBuilder.newBuilder(orientation, new float[]{degree, 0f, 0f}).build());
        }
        // Unregistered before asserting so no later event can change the list.
        compass.unregister();
        assertEquals(1, headings.size());
        assertEquals(1.2f, headings.get(0), 0f);
    }

    /**
     * Returns the single element of a group as a Marker, asserting there is exactly one.
     */
    private static Marker onlyMarker(Map map, String group) {
        List<IMapElement> elements = map.getElementGroup(group);
        assertEquals(1, elements.size());
        return (Marker) elements.get(0);
    }
}
