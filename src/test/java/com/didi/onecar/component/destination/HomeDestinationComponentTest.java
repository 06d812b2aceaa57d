package com.didi.onecar.component.destination;

import static org.junit.Assert.assertEquals;

import android.os.Bundle;
import android.widget.TextView;

import com.didi.onecar.base.ComponentArgs;
import com.didi.onecar.base.ComponentTestPage;
import com.didi.onecar.component.destination.presenter.DestinationPresenter;
import com.didi.sdk.map.ILocation;
import com.didi.sdk.map.LocationPerformer;
import com.didi.travel.psnger.model.response.PoimapRecommendModel;
import com.garmetro.guarana.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HomeDestinationComponentTest {

    private final List<ILocation.ILocationChangedListener> before = locationListeners();

    /**
     * The bar listens to the app's fixes for as long as the process lives (the home keeps it); the
     * test's bar stops listening when the test ends.
     */
    @After
    public void forget() {
        for (ILocation.ILocationChangedListener listener : locationListeners()) {
            if (!before.contains(listener)) {
                LocationPerformer.getInstance().removeLocationListener(listener);
            }
        }
    }

    @SuppressWarnings("unchecked")
    private static List<ILocation.ILocationChangedListener> locationListeners() {
        try {
            Field field = LocationPerformer.class.getDeclaredField("locationListeners");
            field.setAccessible(true);
            return new ArrayList<ILocation.ILocationChangedListener>(
                    (List<ILocation.ILocationChangedListener>) field.get(LocationPerformer.getInstance()));
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void aTapOnTheBarAsksForTheDestinationAndThePickIsShown() {
        final List<String> actions = new ArrayList<String>();
        HomeDestinationComponent2 component = new HomeDestinationComponent2() {
            @Override
            protected DestinationPresenter onCreatePresenter(ComponentArgs args) {
                return new DestinationPresenter(args.businessContext.getContext()) {
                    @Override
                    protected void onAdd(Bundle arguments) {
                        super.onAdd(arguments);
                        mView.setHint("Where to?");
                    }

                    @Override
                    public void click() {
                        actions.add("click");
                        mView.setDestinationText("Avenida Paulista, 1578", true);
                    }

                    @Override
                    public void onPickupLocation() {
                        actions.add("pickup");
                    }

                    @Override
                    public void cancel() {
                        actions.add("cancel");
                    }

                    @Override
                    public void selectGuessDestItem(PoimapRecommendModel.PoimapRecommendToplistItem item) {
                        actions.add("guess");
                    }
                };
            }
        };
        ComponentTestPage.open(component, "home_destination", 1001);
        TextView bar = (TextView) component.getView().getView().findViewById(R.id.oc_home_destination_tv);
        assertEquals("Where to?", bar.getHint().toString());

        bar.performClick();

        assertEquals("[click]", actions.toString());
        assertEquals("Avenida Paulista, 1578", component.getView().getText());
    }
}
