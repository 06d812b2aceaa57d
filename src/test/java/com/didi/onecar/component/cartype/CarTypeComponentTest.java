/*
 * A Robolectric test drives the car-type entry on a component test page. It checks that the entry
 * shows and stores the first submenu of business 316's first tab, and that tapping opens a wheel
 * dialog whose confirm stores the pick and publishes one "event_car_type_change". It also checks
 * that after the home business switches to code 0, confirming the wheel publishes nothing more.
 * The test changes the shared FormStore singleton and listens on the EventBus2 singleton, so the
 * fields capture the old values and forget() puts them back.
 */
package com.didi.onecar.component.cartype;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.widget.TextView;

import com.didi.onecar.base.ComponentTestPage;
import com.didi.onecar.base.EventBus2;
import com.didi.onecar.data.home.FormStore;
import com.didi.onecar.util.BusinessHelper;
import com.didi.sdk.app.AppTestSupport;
import com.didi.sdk.app.BusinessContext;
import com.didi.sdk.app.INavigation;
import com.didi.sdk.misconfig.model.tab.SecondTabInfo;
import com.didi.sdk.misconfig.store.MisConfigStore;
import com.garmetro.guarana.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CarTypeComponentTest {

    /**
     * Read when JUnit creates the test instance, before the test body changes the store, so
     * forget() restores the value the store held beforehand.
     */
    private final int oldBizCode = FormStore.getInstance().bizCode;
    private final String oldCarType = FormStore.getInstance().getExtraValue(BusinessHelper.getBusinessKey(316));
    /**
     * Filled by changeListener with the event name each time it fires; the assertions count
     * entries to prove how many changes were announced.
     */
    private final List<String> changes = new ArrayList<String>();
    private final EventBus2.EventListener2<Object> changeListener = new EventBus2.EventListener2<Object>() {
        @Override
        public void onEvent(String event, Object data) {
            changes.add(event);
        }
    };

    @After
    public void forget() {
        // The bus is a process-wide singleton, so unregistering keeps this listener from counting
        // events in later tests.
        EventBus2.getInstance().unregister("event_car_type_change", changeListener);
        FormStore.getInstance().putExtraValue(BusinessHelper.getBusinessKey(316), oldCarType);
        FormStore.getInstance().bizCode = oldBizCode;
    }

    @Test
    public void thePassengerPicksTheCarTypeOnTheWheel() throws Exception {
        // The expected name and id are read from this tab config below, so the test waits for it
        // to exist and fails if await gives up.
        assertTrue(AppTestSupport.await(() -> BusinessHelper.findFirstTabInfo(316) != null));
        FormStore.getInstance().bizCode = 316;
        // Blanking the stored value first lets the assertion after opening prove that the page
        // itself wrote the default id.
        FormStore.getInstance().putExtraValue(BusinessHelper.getBusinessKey(316), "");
        EventBus2.getInstance().register("event_car_type_change", changeListener);

        // One-element arrays let the anonymous INavigation read and write them; host is filled
        // only after the page opens, so showDialog depends on no dialog being shown during open.
        final FragmentActivity[] host = new FragmentActivity[1];
        final DialogFragment[] shown = new DialogFragment[1];
        INavigation navigation = new INavigation() {
            @Override
            public void transition(BusinessContext businessContext, Intent intent) {
            }

            @Override
            public void popBackStack() {
            }

            @Override
            public void popBackStack(int count) {
            }

            @Override
            public void showDialog(DialogFragment dialog) {
                // Kept so the test can reach the wheel's confirm button inside the dialog's view.
                shown[0] = dialog;
                dialog.show(host[0].getSupportFragmentManager(), "car_type");
            }

            @Override
            public void dismissDialog(DialogFragment dialog) {
                dialog.dismiss();
            }
        };
        CarTypeComponent component = new CarTypeComponent();
        ComponentTestPage page = ComponentTestPage.open(navigation, component, "car_type", 1001);
        host[0] = page.getActivity();
        // the config the page was built from (the app's default one, or the server's once it came)
        SecondTabInfo type = BusinessHelper.findFirstTabInfo(316).getSubmenuRange()[0];

        // The entry names the business's default car type, which the form now holds.
        TextView message = (TextView) component.getView().getView().findViewById(R.id.message);
        assertEquals(type.getName(), message.getText().toString());
        assertEquals("" + type.getSubMenuNumId(), FormStore.getInstance().getExtraValue(BusinessHelper.getBusinessKey(316)));

        // A tap opens the wheel; confirming picks the type, stores it in the form and announces it.
        FormStore.getInstance().putExtraValue(BusinessHelper.getBusinessKey(316), "");
        // The stored value was just blanked, so the later equality proves the confirm wrote the id
        // again rather than leaving the earlier one.
        component.getView().getView().performClick();
        // Running posted main-looper work lets the dialog be shown and given a view before its
        // confirm button is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        shown[0].getView().findViewById(com.didi.passenger.sdk.R.id.core_wheel_confirm).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("" + type.getSubMenuNumId(), FormStore.getInstance().getExtraValue(BusinessHelper.getBusinessKey(316)));
        // A count of 1 means filling the default on open announced nothing, and only the confirm
        // did.
        assertEquals(1, changes.size());
        assertEquals(type.getName(), message.getText().toString());

        // A business with no car types empties the list; the wheel keeps the old names, and
        // confirming it then picks nothing instead of crashing.
        FormStore.getInstance().bizCode = 0;
        // Publishing the home-business change with the page's context makes the component reload
        // its types for bizCode 0, which the comment above says empties the list.
        EventBus2.getInstance().publish("event_change_business_home", page.getBusinessContext());
        shadowOf(Looper.getMainLooper()).idle();
        component.getView().getView().performClick();
        shadowOf(Looper.getMainLooper()).idle();
        shown[0].getView().findViewById(com.didi.passenger.sdk.R.id.core_wheel_confirm).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Still 1: the confirm on an emptied list must neither publish a change nor throw.
        assertEquals(1, changes.size());
    }
}
