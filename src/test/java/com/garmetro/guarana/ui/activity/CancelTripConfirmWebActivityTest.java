package com.garmetro.guarana.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.webkit.WebSettings;

import com.didi.one.login.store.LoginStore;
import com.didi.onecar.base.ComponentTestPage;
import com.didi.onecar.base.EventBus2;
import com.didi.travel.psnger.model.response.CarOrder;
import com.didi.travel.psnger.store.DDTravelOrderStore;
import com.garmetro.guarana.component.service.ServiceComponent;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class CancelTripConfirmWebActivityTest {

    private ComponentTestPage page;

    @After
    public void leave() {
        if (page != null) {
            page.close();
        }
        DDTravelOrderStore.setOrder(null);
        LoginStore.getInstance().clearToken();
    }

    @Test
    public void cancellingATripUnderWayOpensTheCancelPageForThatTripUncached() {
        LoginStore.setToken("token-cancel");
        CarOrder order = new CarOrder();
        order.oid = "trip-under-way";
        order.substatus = 4003;
        DDTravelOrderStore.setOrder(order);
        Bundle arguments = new Bundle();
        arguments.putSerializable("param_order_bean", order);
        // the trip under way's page (its order service) and the passenger's "cancel trip" in its panel
        page = ComponentTestPage.openWithArguments(arguments, new ServiceComponent(), "order_svc", 1010);
        EventBus2.getInstance().post("event_start_cancel_trip");
        shadowOf(Looper.getMainLooper()).idle();

        ShadowActivity.IntentForResult started = shadowOf(page.getActivity()).getNextStartedActivityForResult();
        assertEquals(CancelTripConfirmWebActivity.class.getName(), started.intent.getComponent().getClassName());
        CancelTripConfirmWebActivity cancel =
                Robolectric.buildActivity(CancelTripConfirmWebActivity.class, started.intent).setup().get();
        String loaded = shadowOf(cancel.getWebView()).getLastLoadedUrl();
        assertTrue(loaded, loaded.startsWith("https://api.rides.example/gulfstream/api/v1/webapp/pGetCancelTripPage"
                + "?token=token-cancel&oid=trip-under-way&"));
        assertEquals(WebSettings.LOAD_NO_CACHE, cancel.getWebView().getSettings().getCacheMode());
    }
}
