package com.didi.onecar.component.carsliding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.didi.common.map.model.LatLng;
import com.didi.onecar.base.ComponentArgs;
import com.didi.onecar.base.ComponentTestPage;
import com.didi.onecar.base.EventBus2;
import com.didi.onecar.component.carsliding.config.CarSlidingConfig;
import com.didi.onecar.component.carsliding.presenter.CarSlidingPresenter;
import com.didi.sdk.map.mapbusiness.carsliding.model.Driver;
import com.didi.sdk.map.mapbusiness.carsliding.model.DriverCollection;
import com.didi.sdk.map.mapbusiness.carsliding.model.VectorCoordinate;
import com.didi.sdk.map.mapbusiness.carsliding.model.VectorCoordinateList;
import com.garmetro.guarana.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CarSlidingComponent2Test {

    private ComponentTestPage page;

    @After
    public void leave() {
        EventBus2.getInstance().publish("event_car_sliding_stop_loop");
        if (page != null) {
            page.close();
        }
    }

    private static DriverCollection nearbyCars() {
        DriverCollection drivers = new DriverCollection();
        double[][] positions = {{-23.5505, -46.6333}, {-23.5614, -46.6559}};
        for (int i = 0; i < positions.length; i++) {
            Driver driver = new Driver("driver-" + i);
            VectorCoordinateList route = new VectorCoordinateList();
            route.add(new VectorCoordinate(positions[i][1], positions[i][0], 90f, 1000));
            driver.setVectorCoordinateList(route);
            drivers.add(driver);
        }
        return drivers;
    }

    @Test
    public void theNearbyCarsAppearOnTheMapWhileTheLoopRuns() throws InterruptedException {
        final Handler main = new Handler(Looper.getMainLooper());
        CarSlidingComponent2 component = new CarSlidingComponent2() {
            @Override
            protected boolean initForBusiness(ComponentArgs args) {
                return true;
            }

            @Override
            protected CarSlidingPresenter onCreatePresenter(ComponentArgs args) {
                return new CarSlidingPresenter(args.businessContext) {
                    @Override
                    protected void onAdd(Bundle bundle) {
                        super.onAdd(bundle);
                        subscribeCarLoopEventListener();
                    }

                    @Override
                    protected void onRemove() {
                        unSubscribeCarLoopEventListener();
                        super.onRemove();
                    }

                    @Override
                    protected void connect() {
                        main.post(new Runnable() {
                            @Override
                            public void run() {
                                refreshCarSliding(nearbyCars());
                            }
                        });
                    }

                    @Override
                    protected CarSlidingConfig getConfig() {
                        CarSlidingConfig config = new CarSlidingConfig();
                        config.iconResId = R.drawable.oc_driver_bar_car_default_icon;
                        config.renderStrategy = CarSlidingConfig.RENDER_SKIP;
                        return config;
                    }

                    @Override
                    protected void initOther() {
                    }
                };
            }
        };
        page = ComponentTestPage.open(component, "car_sliding", 1030);
        assertNull(component.getView().getPositions());

        EventBus2.getInstance().publish("event_car_sliding_start_loop");
        long end = System.currentTimeMillis() + 30000;
        while (component.getView().getPositions() == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }

        List<LatLng> cars = component.getView().getPositions();
        assertEquals(2, cars.size());
        assertEquals(-23.5505, cars.get(0).latitude, 1e-6);
    }
}
