/*
 * Checks which sub-page GuaEndServiceSubPageNavigator returns for end-of-service events, based on
 * the current order in DDTravelOrderStore. endedOrder stores an order with status 3 as the current
 * one. A test can change that order's fields afterwards and ask again to get a different page.
 * With no stored order the navigator returns null. goBackHome clears the stored order, and the
 * @After method clears it as well.
 */
package com.garmetro.guarana.component.subpagenavigator;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.didi.onecar.base.SubPageNavigator;
import com.didi.onecar.component.rootback.RootBackPresenter;
import com.didi.travel.psnger.model.response.CarEvaluateModel;
import com.didi.travel.psnger.model.response.CarOrder;
import com.didi.travel.psnger.store.DDTravelOrderStore;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GuaEndServiceSubPageNavigatorTest {

    /**
     * JUnit makes a new test instance per test method, so each test gets a new navigator.
     */
    private final GuaEndServiceSubPageNavigator navigator =
            new GuaEndServiceSubPageNavigator(new RootBackPresenter(RuntimeEnvironment.getApplication()));

    @After
    public void forgetTheOrder() {
        DDTravelOrderStore.setOrder(null);
    }

    private static CarOrder endedOrder() {
        CarOrder order = new CarOrder();
        order.oid = "trip-5";
        // Status 3 is the value these tests use for an order whose service has ended.
        order.status = 3;
        DDTravelOrderStore.setOrder(order);
        return order;
    }

    @Test
    public void theEndOfServiceEventsLeadToTheirSubPages() {
        CarOrder order = endedOrder();

        // the pay entry opens the pay card over the whole page
        SubPageNavigator.Page pay = navigator.getSubPageByEvent("event_pay_entrance_click");
        // The pay entry gives a popup card holding only the "payment" component, with back
        // enabled.
        assertArrayEquals(new String[] {"payment"}, pay.popupCard.componentTypes);
        assertTrue(pay.backEnabled);

        // the closed pay card leaves the completed order with its rating entry
        SubPageNavigator.Page completed = navigator.getSubPageByEvent("event_pay_close");
        assertArrayEquals(new String[] {"driver_bar", "operation", "pay_entrance", "evaluate_entrance"},
                completed.baseCard.componentTypes);

        // five stars on an order that takes tips asks for a tip
        order.showTips = true;
        order.evaluateModel = new CarEvaluateModel();
        order.evaluateModel.evaluateScore = 5;
        assertArrayEquals(new String[] {"tips"}, navigator.getSubPageByEvent("event_evaluated").popupCard.componentTypes);
    }

    @Test
    public void withoutAnOrderEveryEventGoesHome() {
        // Checked before any order is stored, so the navigator has none to read and returns null.
        assertNull(navigator.getSubPageByEvent("event_pay_entrance_click"));
        assertNull(DDTravelOrderStore.getOrder());
        // going home from the completed page forgets the finished order
        endedOrder();
        navigator.goBackHome();
        assertNull(DDTravelOrderStore.getOrder());
    }
}
