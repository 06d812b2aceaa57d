package com.garmetro.guarana.component.payentrance;

import static com.didi.sdk.payment.PaymentTestSupport.lastCall;
import static com.didi.sdk.payment.PaymentTestSupport.waitFor;
import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.didi.onecar.base.ComponentTestPage;
import com.didi.onecar.base.EventBus2;
import com.didi.sdk.payment.PaymentTestSupport;
import com.didi.travel.psnger.model.response.CarOrder;
import com.didi.travel.psnger.store.DDTravelOrderStore;
import com.garmetro.guarana.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import standin.Call;

@RunWith(RobolectricTestRunner.class)
public class PayEntranceComponentTest {

    private ComponentTestPage page;

    @After
    public void closePage() {
        if (page != null) {
            page.close();
        }
        DDTravelOrderStore.setOrder(null);
    }

    @Test
    public void theEntryShowsTheOrdersFareAndATapOpensThePayCard() throws Exception {
        PaymentTestSupport.resetServer();
        CarOrder order = new CarOrder();
        order.oid = PaymentTestSupport.order("token-entrance");
        DDTravelOrderStore.setOrder(order);
        Call before = lastCall("/gulfstream/pay/v1/client/getPayBasicInfo");

        PayEntranceComponent component = new PayEntranceComponent();
        page = ComponentTestPage.open(component, "pay_entrance", 1020);
        final TextView fee = (TextView) component.getView().findViewById(R.id.oc_pay_entrance_fee);
        waitFor(() -> "R$25,00".equals(fee.getText().toString()));
        assertEquals("Trip fare", ((TextView) component.getView().findViewById(R.id.oc_pay_entrance_title)).getText().toString());
        Call asked = lastCall("/gulfstream/pay/v1/client/getPayBasicInfo");
        assertEquals(order.oid, asked.param("oid"));

        final List<String> steps = new ArrayList<String>();
        EventBus2.EventListener2<String> endService = new EventBus2.EventListener2<String>() {
            @Override
            public void onEvent(String key, String step) {
                steps.add(step);
            }
        };
        EventBus2.getInstance().register("end_service", endService);
        try {
            component.getView().findViewById(R.id.oc_pay_entrance_btn).performClick();
            waitFor(() -> !steps.isEmpty());
            assertEquals("event_pay_entrance_click", steps.get(0));
        } finally {
            EventBus2.getInstance().unregister("end_service", endService);
        }
    }
}
