package com.didi.onecar.component.destination;

import static org.junit.Assert.assertEquals;

import android.os.Bundle;
import android.widget.TextView;

import com.didi.onecar.base.ComponentArgs;
import com.didi.onecar.base.ComponentTestPage;
import com.didi.onecar.component.destination.presenter.DestinationPresenter;
import com.didi.travel.psnger.model.response.PoimapRecommendModel;
import com.garmetro.guarana.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HomeDestinationComponentTest {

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
