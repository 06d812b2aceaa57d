/*
 * A Robolectric test of the call entry. With an order in DDTravelOrderStore and a DriverBarInfo
 * for that same order bound on add, a click goes through onPhoneEntranceClicked to call(). The
 * test expects call() to start an ACTION_DIAL intent for the driver's phone. The order store is
 * static, so forgetTheOrder clears it after the test.
 */
package com.didi.onecar.component.phoneentrance;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import com.didi.onecar.base.ComponentArgs;
import com.didi.onecar.base.ComponentTestPage;
import com.didi.onecar.component.driverbar.custom.numsecurity.model.DriverBarInfo;
import com.didi.onecar.component.phoneentrance.presenter.PhoneEntrancePresenter;
import com.didi.travel.psnger.model.response.CarOrder;
import com.didi.travel.psnger.store.DDTravelOrderStore;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PhoneEntranceComponent2Test {

    @After
    public void forgetTheOrder() {
        // The store is static; clearing it keeps this order from leaking into other tests.
        DDTravelOrderStore.setOrder(null);
    }

    @Test
    public void theCallEntryDialsTheDriverOfTheOrder() {
        CarOrder order = new CarOrder();
        // The id matches the DriverBarInfo's orderId below, so the bound driver belongs to the
        // current order.
        order.oid = "order-1";
        DDTravelOrderStore.setOrder(order);
        PhoneEntranceComponent2 component = new PhoneEntranceComponent2() {
            @Override
            protected PhoneEntrancePresenter newPhoneEntrancePresenter(ComponentArgs args) {
                return new PhoneEntrancePresenter(args.businessContext.getContext()) {
                    @Override
                    protected void onAdd(Bundle arguments) {
                        super.onAdd(arguments);
                        DriverBarInfo info = new DriverBarInfo();
                        info.orderId = "order-1";
                        info.driverName = "Rafael";
                        info.driverPhone = "11988887777";
                        // Binding happens after the base onAdd, so the info is in place before the
                        // test clicks.
                        bind(info);
                    }

                    @Override
                    public void onPhoneEntranceClicked() {
                        // The click is forwarded straight to call(), so the test checks the dial
                        // path itself.
                        call();
                    }
                };
            }
        };
        ComponentTestPage.open(component, "call", 1010);

        component.getView().getView().performClick();

        // The dial intent is read from the application's started activities, and its data must be
        // "tel:" followed by the bound driver phone.
        Intent dial = shadowOf((Application) RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:11988887777", dial.getData().toString());
    }
}
