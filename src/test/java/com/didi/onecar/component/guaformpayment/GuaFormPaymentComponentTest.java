package com.didi.onecar.component.guaformpayment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;

import com.didi.one.login.LoginTestSupport;
import com.didi.onecar.base.ComponentArgs;
import com.didi.onecar.base.ComponentTestPage;
import com.didi.onecar.base.EventBus2;
import com.didi.onecar.component.guaformpayment.presenter.AbsGuaFormPayWayPresenter;
import com.didi.onecar.component.guaformpayment.view.GuaFormPayWayActivity;
import com.didi.sdk.util.Utils;
import com.didi.travel.psnger.model.response.PayWayModel;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GuaFormPaymentComponentTest {

    private final List<String> reEstimates = new ArrayList<String>();
    private final EventBus2.EventListener2<Object> reEstimateListener = new EventBus2.EventListener2<Object>() {
        @Override
        public void onEvent(String event, Object data) {
            reEstimates.add(event);
        }
    };

    @After
    public void forget() throws Exception {
        EventBus2.getInstance().unregister("event_login_success_re_estimate", reEstimateListener);
        LoginTestSupport.signedOut();
    }

    private static PayWayModel.PayWayItem payWay(int tag, String label) {
        PayWayModel.PayWayItem item = new PayWayModel.PayWayItem();
        item.tag = tag;
        item.label = label;
        return item;
    }

    @Test
    public void theSignedInPassengerPicksAnotherPayWay() throws Exception {
        LoginTestSupport.signedIn("11987654321");
        EventBus2.getInstance().register("event_login_success_re_estimate", reEstimateListener);
        final PayWayModel.PayWayItem cash = payWay(1, "Dinheiro");
        final PayWayModel.PayWayItem card = payWay(2, "Cartão");
        final List<List<PayWayModel.PayWayItem>> changes = new ArrayList<List<PayWayModel.PayWayItem>>();
        GuaFormPaymentComponent component = new GuaFormPaymentComponent() {
            @Override
            protected AbsGuaFormPayWayPresenter onCreatePresenter(ComponentArgs args) {
                return new AbsGuaFormPayWayPresenter(args.businessContext.getContext()) {
                    @Override
                    protected void onAdd(Bundle arguments) {
                        super.onAdd(arguments);
                        bind(null, new ArrayList<PayWayModel.PayWayItem>(Arrays.asList(cash, card)),
                                new ArrayList<PayWayModel.PayWayItem>(Arrays.asList(cash)));
                    }

                    @Override
                    protected boolean onPaymentWayChanged(List<PayWayModel.PayWayItem> newSelectedItems, boolean fromLogin) {
                        changes.add(newSelectedItems);
                        return true;
                    }
                };
            }
        };
        ComponentTestPage page = ComponentTestPage.open(component, "form_pay_way", 1001);
        View entry = component.getView().getView();
        assertEquals(View.VISIBLE, entry.getVisibility());

        // A tap opens the pay way page with the ways offered and the one chosen (the last tap of an
        // earlier test, kept in the process, would make this one a double tap).
        Field lastClick = Utils.class.getDeclaredField("lastClickTime");
        lastClick.setAccessible(true);
        lastClick.setLong(null, 0L);
        entry.performClick();
        ShadowActivity activity = shadowOf(page.getActivity());
        ShadowActivity.IntentForResult picker = activity.getNextStartedActivityForResult();
        assertNotNull(picker);
        assertEquals(GuaFormPayWayActivity.class.getName(), picker.intent.getComponent().getClassName());
        assertEquals(2, ((List<?>) picker.intent.getSerializableExtra("items")).size());

        // The way picked there becomes the form's, and the price is estimated again.
        ArrayList<PayWayModel.PayWayItem> picked = new ArrayList<PayWayModel.PayWayItem>(Arrays.asList(card));
        activity.receiveResult(picker.intent, Activity.RESULT_OK, new Intent().putExtra("result", picked));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, changes.size());
        assertEquals(2, changes.get(0).get(0).tag);
        assertEquals(1, reEstimates.size());
    }
}
