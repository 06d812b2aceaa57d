package com.didi.onecar.component.driverbar;

import static org.junit.Assert.assertEquals;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.didi.onecar.base.ComponentArgs;
import com.didi.onecar.base.ComponentTestPage;
import com.didi.onecar.component.driverbar.model.DriverInfo;
import com.didi.onecar.component.driverbar.presenter.AbsDriverBarPresenter;
import com.garmetro.guarana.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DriverBarComponentTest {

    private ComponentTestPage page;

    @After
    public void leave() {
        page.close();
    }

    @Test
    public void theDriverBarShowsTheDriverAndTheirCarAndTakesTheTapOnThePhoto() {
        final List<String> taps = new ArrayList<String>();
        DriverBarComponent component = new DriverBarComponent() {
            @Override
            protected AbsDriverBarPresenter onCreatePresenter(ComponentArgs args) {
                return new AbsDriverBarPresenter(args.businessContext.getContext()) {
                    @Override
                    protected void onAdd(Bundle savedInstanceState) {
                        super.onAdd(savedInstanceState);
                        setDriverData();
                    }

                    @Override
                    public DriverInfo buildDriverData() {
                        DriverInfo info = new DriverInfo();
                        info.driverName = "Rafael";
                        info.platName = "ABC1D23";
                        info.carType = "Onix Prata";
                        info.starLevel = 4.9;
                        info.orderCount = 1200;
                        info.driverIconClickable = true;
                        return info;
                    }

                    @Override
                    public void call() {
                        taps.add("call");
                    }

                    @Override
                    public void iMessage() {
                        taps.add("im");
                    }

                    @Override
                    public void clickDriverIcon() {
                        taps.add("photo");
                    }

                    @Override
                    public void clickServerType() {
                        taps.add("service type");
                    }
                };
            }
        };
        page = ComponentTestPage.open(component, "driver_bar", 1010);
        View bar = component.getView().getView();

        assertEquals("Rafael", ((TextView) bar.findViewById(R.id.driver_bar_name)).getText().toString());
        assertEquals("ABC1D23", ((TextView) bar.findViewById(R.id.driver_bar_plate_number)).getText().toString());
        assertEquals("4.9", ((TextView) bar.findViewById(R.id.driver_bar_star_level)).getText().toString());
        bar.findViewById(R.id.driver_bar_circle_image).performClick();
        assertEquals(Arrays.asList("photo"), taps);
    }
}
