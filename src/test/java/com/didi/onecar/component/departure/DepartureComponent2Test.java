package com.didi.onecar.component.departure;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;

import com.didi.common.map.model.LatLng;
import com.didi.onecar.base.ComponentArgs;
import com.didi.onecar.base.ComponentTestPage;
import com.didi.onecar.component.departure.presenter.DeparturePresenter;
import com.didi.onecar.component.departure.view.DepartureView;
import com.didi.sdk.map.mapbusiness.departure.model.DepartureAddress;
import com.didi.sdk.util.SingletonHolder;
import com.didichuxing.bigdata.dp.locsdk.Locations;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLocationManager;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DepartureComponent2Test {

    private ComponentTestPage page;

    @After
    public void leave() {
        if (page != null) {
            page.close();
        }
        // the departure's store (a singleton) keeps this test's departure
        SingletonHolder.destroy();
    }

    /**
     * Waits for the reverse lookups' answers; the pin's jump after an answer is an animation, so
     * the clock moves on with the looper.
     */
    private static void await(List<?> answers, int count) throws InterruptedException {
        long end = System.currentTimeMillis() + 30000;
        while (answers.size() < count && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
    }

    @Test
    public void thePinNamesTheDepartureWhereTheMapStops() throws Exception {
        final List<DepartureAddress> departures = new ArrayList<DepartureAddress>();
        DepartureComponent2 component = new DepartureComponent2() {
            @Override
            public DeparturePresenter createPresenter(ComponentArgs args) {
                return new DeparturePresenter(args.businessContext.getContext()) {
                    @Override
                    protected void onAdd(Bundle bundle) {
                        super.onAdd(bundle);
                        mView.setLoading(false);
                        initMapCovers();
                    }

                    @Override
                    protected boolean doNotAutoHandleWithForm() {
                        return true;
                    }

                    @Override
                    protected void onTransferToConfirm() {
                    }

                    @Override
                    protected void onTransferToEntrance() {
                    }

                    @Override
                    protected void onStartDragging() {
                    }

                    @Override
                    protected void onDepartureLoading() {
                    }

                    @Override
                    protected void onDepartureAddressChanged(DepartureAddress address) {
                        departures.add(address);
                    }

                    @Override
                    protected void onFetchAddressFailed() {
                    }

                    @Override
                    protected void showDeparture() {
                    }

                    @Override
                    protected void hideDeparture() {
                    }
                };
            }

            @Override
            public void bind(ComponentArgs args, DepartureView view, DeparturePresenter presenter) {
                view.setAddressChangedListener(presenter.getNewDepartureAddrChangedListener());
            }
        };
        ShadowLocationManager gps = Locations.freshLocationService(RuntimeEnvironment.getApplication());
        page = ComponentTestPage.open(component, "departure", 1030);
        gps.simulateLocation(Locations.gps(-23.5505, -46.6333, 10));
        await(departures, 1);

        assertEquals(1, departures.size());
        assertEquals(-23.5505, departures.get(0).getAddress().latitude, 0.001);

        // the passenger moves the map: the pin stays in its middle and names the new place
        component.getView().moveToLatLng(new LatLng(-23.5614, -46.6559), false);
        await(departures, 2);

        assertEquals(2, departures.size());
        assertNotNull(departures.get(1).getAddress().getDisplayName());
        assertEquals(-23.5614, departures.get(1).getAddress().latitude, 0.001);
    }
}
