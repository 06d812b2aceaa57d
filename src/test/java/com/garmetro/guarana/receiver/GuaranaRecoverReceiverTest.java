/*
 * Checks that GuaranaRecoverReceiver turns an on-the-way intent into a move to the
 * waiting-for-response page, and that the page, once built, shows a pushed notice. openTheBusiness
 * opens an empty test page and replaces BusinessContext's private mNavigation field, by
 * reflection, with a local INavigation. That INavigation records transition intents instead of
 * showing them and puts dialogs on the test activity. The test builds the recorded page's fragment
 * from its extras, attaches it and searches its views. leave removes that fragment before
 * finishing RecoverDispatcher and clearing the order and the token.
 */
package com.garmetro.guarana.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.didi.one.login.store.LoginStore;
import com.didi.onecar.base.ComponentTestPage;
import com.didi.onecar.base.EventBus2;
import com.didi.sdk.app.IComponent;
import com.didi.onecar.template.waitrsp.WaitRspFragment;
import com.didi.sdk.app.AppTestSupport;
import com.didi.sdk.app.BusinessContext;
import com.didi.sdk.app.INavigation;
import com.didi.sdk.recover.RecoverStore;
import com.didi.travel.psnger.model.response.CarOrder;
import com.didi.travel.psnger.model.response.NextCommonPushMsg;
import com.didi.travel.psnger.store.DDTravelOrderStore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import standin.TestOrders;

@RunWith(RobolectricTestRunner.class)
public class GuaranaRecoverReceiverTest {

    /**
     * Transition intents in call order; awaitPage reads only the first.
     */
    private final List<Intent> pages = new ArrayList<Intent>();
    private FragmentActivity activity;
    private BusinessContext business;
    /**
     * Set only once the test attaches the page's fragment, and stays null if it fails earlier, so
     * leave checks it before removing.
     */
    private Fragment waiting;

    /**
     * The business's pages as the home shows them: dialogs over the activity, pages recorded.
     */
    private final INavigation navigation = new INavigation() {
        public void transition(BusinessContext businessContext, Intent intent) {
            pages.add(intent);
        }

        public void popBackStack() {
        }

        public void popBackStack(int count) {
        }

        public void showDialog(DialogFragment dialog) {
            // Shown with a null tag on the test activity's fragment manager.
            dialog.show(activity.getSupportFragmentManager(), null);
        }

        public void dismissDialog(DialogFragment dialog) {
            // Only an added dialog is dismissed. dismissAllowingStateLoss does not throw if the
            // activity's state has already been saved.
            if (dialog.isAdded()) {
                dialog.dismissAllowingStateLoss();
            }
        }
    };

    @Before
    public void openTheBusiness() throws Exception {
        // No order was recovered in this run yet (the store keeps it for the app's life).
        RecoverStore.getInstance().setIsRecoverSuccess(false);
        // The token is set before the page opens; the test later passes it to TestOrders.make to
        // create its order.
        LoginStore.setToken("recover-receiver-token");
        ComponentTestPage page = ComponentTestPage.open();
        activity = page.getActivity();
        business = page.getBusinessContext();
        // Reflection is used because the navigation is held in a private field. Renaming that
        // field makes getDeclaredField throw here.
        Field field = BusinessContext.class.getDeclaredField("mNavigation");
        field.setAccessible(true);
        field.set(business, navigation);
    }

    @After
    public void leave() {
        // The page's presenters stop what they run (the order's polling) as the page goes.
        if (waiting != null) {
            activity.getSupportFragmentManager().beginTransaction().remove(waiting).commitNow();
        }
        RecoverDispatcher.getInstance().finish();
        DDTravelOrderStore.setOrder(null);
        LoginStore.getInstance().clearToken();
    }

    private Intent awaitPage() throws Exception {
        // Waits until a transition is recorded, then requires that the first one targets
        // WaitRspFragment.
        assertTrue(AppTestSupport.await(() -> !pages.isEmpty()));
        Intent page = pages.get(0);
        assertEquals(WaitRspFragment.class.getName(), page.getComponent().getClassName());
        return page;
    }

    @Test
    public void anOrderOnItsWayOpensOnItsPageWhichShowsItsComponents() throws Exception {
        String oid = TestOrders.make(LoginStore.getToken(), "", "");
        Intent onTheWay = new Intent("com.garmetro.action.ON_THE_WAY");
        onTheWay.setData(Uri.parse("OneReceiver://guarana/ontheway"));
        onTheWay.putExtra("orderId", oid);
        new GuaranaRecoverReceiver().onReceive(business, onTheWay);

        Intent page = awaitPage();
        assertEquals(oid, ((CarOrder) page.getSerializableExtra("param_order_bean")).getOid());
        // The default of 0 makes a missing "param_order_source" extra fail the check instead of
        // passing.
        assertEquals(1, page.getIntExtra("param_order_source", 0));
        assertEquals(oid, DDTravelOrderStore.getOrder().getOid());

        // The page is built from its template and shows its components: a notice pushed about
        // the order comes up on its banner.
        waiting = Fragment.instantiate(activity, WaitRspFragment.class.getName(), page.getExtras());
        ((IComponent) waiting).setBusinessContext(business);
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, waiting).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        // The pushed message carries its text in a "msg" JSON field. Two seconds of idle time let
        // any delayed display run before the views are searched.
        EventBus2.getInstance().publish("event_common_message_received",
                new NextCommonPushMsg(0, "{\"msg\":\"Looking for a driver near you\"}"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(shows(waiting.getView(), "Looking for a driver near you"));
    }

    /**
     * Depth-first search for a TextView with exactly this text. A match counts only if isShown is
     * true, meaning the view and all its ancestors are visible. A hidden match returns false for
     * its branch, and the search goes on among the remaining children.
     */
    private static boolean shows(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view.isShown();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
