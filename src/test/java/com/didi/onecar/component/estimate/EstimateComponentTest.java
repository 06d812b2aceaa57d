package com.didi.onecar.component.estimate;

import static org.junit.Assert.assertEquals;

import android.os.Bundle;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.didi.onecar.base.ComponentArgs;
import com.didi.onecar.base.ComponentTestPage;
import com.didi.onecar.component.estimate.presenter.EstimatePresenter;
import com.didi.sdk.home.model.BusinessInfo;
import com.garmetro.guarana.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class EstimateComponentTest {

    @Test
    public void eachCarTypeShowsItsPriceAndATapPicksIt() {
        final List<Integer> picked = new ArrayList<Integer>();
        EstimateComponent component = new EstimateComponent() {
            @Override
            protected EstimatePresenter onCreatePresenter(ComponentArgs args) {
                return new EstimatePresenter(args.businessContext.getContext()) {
                    @Override
                    protected void onAdd(Bundle arguments) {
                        super.onAdd(arguments);
                        mView.setBusinessList(Arrays.asList(new BusinessInfo("pop", 316), new BusinessInfo("top", 326)));
                        mView.showPrice(0, "12.50", 1.0);
                        mView.showPrice(1, "19.90", 1.0);
                        mView.setInfoText("Prices are {estimates}");
                    }

                    @Override
                    public void onItemClick(int position, int businessId) {
                        picked.add(businessId);
                        mView.setSelectedItem(position);
                    }
                };
            }
        };
        ComponentTestPage.open(component, "gua_estimate", 1001);
        View panel = component.getView().getView();
        ViewGroup items = (ViewGroup) panel.findViewById(R.id.gua_estimate_price_group);

        TextView price = (TextView) items.getChildAt(1).findViewById(R.id.gua_estimate_price);
        assertEquals("R$ 19.90", price.getText().toString());
        TextView info = (TextView) panel.findViewById(R.id.gua_estimate_info);
        assertEquals("Prices are estimates", info.getText().toString());
        assertEquals(1, ((Spanned) info.getText()).getSpans(0, info.length(), ForegroundColorSpan.class).length);

        items.getChildAt(1).performClick();
        assertEquals(Arrays.asList(326), picked);
        assertEquals(true, items.getChildAt(1).isSelected());
    }
}
