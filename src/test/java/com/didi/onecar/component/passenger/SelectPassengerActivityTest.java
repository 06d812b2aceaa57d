/*
 * Robolectric tests of SelectPassengerActivity. A typed name and phone, confirmed with the title
 * bar's right text, finish the page with RESULT_OK and a PassengerContactItem whose name is
 * trimmed, and the phone is put at the top of the recent history. A first tap on the contacts
 * entry requests READ_CONTACTS. GlobalContext is set before each test and cleared afterwards along
 * with the login token.
 */
package com.didi.onecar.component.passenger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.os.Looper;
import android.widget.EditText;

import com.didi.one.login.LoginTestSupport;
import com.didi.one.login.store.LoginStore;
import com.didi.onecar.base.GlobalContext;
import com.didi.onecar.component.passenger.model.PassengerContactItem;
import com.didi.onecar.component.passenger.store.PassengerHistoryStore;
import com.didi.sdk.view.titlebar.CommonTitleBar;
import com.garmetro.guarana.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SelectPassengerActivityTest {

    @Before
    public void enterTheBusiness() {
        // The business's activity sets the context when it starts (GuaActivityDelegate).
        GlobalContext.setContext(RuntimeEnvironment.getApplication());
    }

    @After
    public void leaveTheBusiness() {
        // Both are process-wide, so clearing them keeps the next test from starting with this
        // test's context or signed-in account.
        GlobalContext.setContext(null);
        LoginStore.getInstance().clearToken();
    }

    @Test
    public void aTypedPassengerIsKeptInTheHistoryAndHandedBack() throws Exception {
        // the history is kept per signed-in account
        LoginTestSupport.signedIn("11955556666");
        // setup runs create, start and resume so the inputs exist; the name is typed with spaces
        // around it to check the trimming asserted later.
        SelectPassengerActivity page = Robolectric.buildActivity(SelectPassengerActivity.class).setup().get();
        ((EditText) page.findViewById(R.id.oc_passenger_name_input)).setText("  Ana Souza ");
        ((EditText) page.findViewById(R.id.oc_passenger_phone_input)).setText("11987654321");

        ((CommonTitleBar) page.findViewById(R.id.oc_select_passenger_title)).getRightTextView().performClick();
        // The page may finish only after later main-looper work, so the loop idles every 5 ms
        // until it finishes or 30 s pass; the assertion below fails if the deadline was hit.
        long end = System.currentTimeMillis() + 30000;
        while (!page.isFinishing() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }

        assertTrue(page.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
        PassengerContactItem passenger = shadowOf(page).getResultIntent()
                .getParcelableExtra(SelectPassengerActivity.EXTRA_PASSENGER_CONTACT);
        // The surrounding spaces typed into the input are gone from the returned name.
        assertEquals("Ana Souza", passenger.name);
        assertEquals("11987654321", passenger.phone);
        // The first entry of the recent history carries the phone just confirmed.
        List<PassengerContactItem> history = PassengerHistoryStore.getInstance().queryRecent();
        assertEquals("11987654321", history.get(0).phone);
    }

    @Test
    public void theFirstTapOnTheContactsAsksForTheirAccess() {
        // Nobody is signed in here; the test only checks the permission asked on the first tap.
        SelectPassengerActivity page = Robolectric.buildActivity(SelectPassengerActivity.class).setup().get();
        page.findViewById(R.id.oc_passenger_contact).performClick();
        assertEquals(Manifest.permission.READ_CONTACTS,
                shadowOf(page).getLastRequestedPermission().requestedPermissions[0]);
    }
}
