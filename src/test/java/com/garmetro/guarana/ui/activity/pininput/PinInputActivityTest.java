/*
 * Runs the PIN entry page with a signed-in passenger. The confirm button stays disabled below
 * three digits, and pressing it stores the PIN through the login facade and ends the page with OK.
 */
package com.garmetro.guarana.ui.activity.pininput;

import static com.didi.one.login.LoginTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;

import com.didi.one.login.LoginFacade;
import com.didi.one.login.LoginTestSupport;
import com.didi.one.login.store.LoginStore;
import com.garmetro.guarana.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PinInputActivityTest {

    /**
     * Signing out after each test keeps the login state set here from reaching later tests.
     */
    @After
    public void signOut() throws Exception {
        LoginTestSupport.signedOut();
    }

    @Test
    public void aThreeDigitPinIsSavedForThePassengerAndThePageEndsWithOk() throws Exception {
        LoginTestSupport.signedIn("11987654321");
        // User info is fetched and awaited first, so the page opens with a passenger to save the
        // PIN for.
        LoginStore.fetchUserInfo(null);
        waitFor(() -> LoginStore.getUserInfo() != null);

        final PinInputActivity activity = Robolectric.buildActivity(PinInputActivity.class).setup().get();
        EditText input = (EditText) activity.findViewById(R.id.gua_pin_input);
        input.setText("12");
        assertFalse(activity.findViewById(R.id.gua_pin_input_confirm).isEnabled());
        input.setText("123");
        assertTrue(activity.findViewById(R.id.gua_pin_input_confirm).isEnabled());
        activity.findViewById(R.id.gua_pin_input_confirm).performClick();

        // The save completes asynchronously, so the result code and PIN are read only once the
        // page is finishing.
        waitFor(() -> activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("123", LoginFacade.getPin());
    }
}
