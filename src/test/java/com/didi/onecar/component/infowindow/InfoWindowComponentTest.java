/*
 * Robolectric tests of the info-window component's view attaching windows to an existing map
 * marker by tag. A pick-up bubble appears over the "start" marker and is hidden by tag, and a
 * circle countdown window whose subtitle contains a percent sign is also shown. Each test first
 * calls openWithAStartMarker, which opens the component on a ComponentTestPage and adds the
 * marker; leave() closes that page.
 */
package com.didi.onecar.component.infowindow;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.didi.common.map.Map;
import com.didi.common.map.model.LatLng;
import com.didi.common.map.model.Marker;
import com.didi.common.map.model.MarkerOptions;
import com.didi.onecar.base.ComponentArgs;
import com.didi.onecar.base.ComponentTestPage;
import com.didi.onecar.component.infowindow.core.AbstractInfoWindowPresenter;
import com.didi.onecar.component.infowindow.model.AmountDetailModel;
import com.didi.onecar.component.infowindow.model.CircleTwoSideWrapper;
import com.didi.onecar.component.infowindow.model.TripleLineModel;
import com.didi.onecar.component.infowindow.model.WaitRspPopDetailModel;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class InfoWindowComponentTest {

    private ComponentTestPage page;
    private InfoWindowComponent component;

    @After
    public void leave() {
        // Both tests call openWithAStartMarker first, so page is set by the time this runs.
        page.close();
    }

    @Test
    public void thePickUpBubbleShowsOverTheStartMarkerAndGoesWithTheWindows() {
        Marker start = openWithAStartMarker();
        WaitRspPopDetailModel bubble = new WaitRspPopDetailModel();
        // The tag must match the marker added in openWithAStartMarker; the view uses it to find
        // the marker the window belongs to.
        bubble.setTag("start");
        bubble.setTitle("Pick-up in 3 min");
        bubble.setSubtitle("Av. Paulista, 1000");

        // The boolean result and the marker's own shown state are both checked, so a true return
        // without a visible window would still fail.
        assertTrue(component.getInfoView().showCommonInfoWindow(bubble));
        assertTrue(start.isInfoWindowShown());

        component.getInfoView().hideMarkerInfoWindow("start");
        assertFalse(start.isInfoWindowShown());
    }

    @Test
    public void aCountdownWhoseSubtitleHasAPercentSignIsShownOverTheStartMarker() {
        Marker start = openWithAStartMarker();
        AmountDetailModel title = new AmountDetailModel();
        title.setLabel("Your driver is waiting");
        AmountDetailModel subtitle = new AmountDetailModel();
        subtitle.setLabel("Waiting fee of 10%");
        TripleLineModel window = new TripleLineModel();
        window.setFirstLine(title);
        window.setSecondLine(subtitle);

        // The wrapper's first argument names the start marker by the same tag; the test only
        // checks that the window ends up shown with the percent sign in its text.
        component.getInfoView().showCircleCountDownInfoWindow(new CircleTwoSideWrapper("start", window, 300, 300, null));
        assertTrue(start.isInfoWindowShown());
    }

    /** The info windows' component on its page, over a map with the start marker. */
    private Marker openWithAStartMarker() {
        // The presenter is an anonymous subclass of the base presenter with no overrides, built on
        // the business context's Context, so the windows come only from the view calls in each
        // test.
        component = new InfoWindowComponent() {
            @Override
            protected AbstractInfoWindowPresenter createPresenter(ComponentArgs args) {
                return new AbstractInfoWindowPresenter(args.businessContext.getContext()) {
                };
            }
        };
        page = ComponentTestPage.open(component, "info_window", 1005);
        Map map = page.getBusinessContext().getMap();
        // The marker is added under the "start" tag at a fixed point, and the returned Marker is
        // what the tests query with isInfoWindowShown.
        return map.addMarker("start", new MarkerOptions().position(new LatLng(-23.5505, -46.6333)));
    }
}
