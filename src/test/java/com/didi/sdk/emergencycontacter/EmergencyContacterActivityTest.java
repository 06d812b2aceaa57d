/*
 * Opens the emergency contacts screen the way the settings page does for the "emergency_contacts"
 * path. The test removes the first of two contacts with a long press and the alert's confirm, then
 * checks that leaving the screen sends the remaining list to the server under the login token. The
 * contacts manager comes from getInstance and is reset after the test, along with the token.
 */
package com.didi.sdk.emergencycontacter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.ListView;
import android.widget.TextView;

import com.didi.one.login.store.LoginStore;
import com.didi.onecar.base.ComponentTestPage;
import com.didi.passenger.sdk.R;
import com.didi.sdk.app.AppTestSupport;
import com.didi.sdk.sidebar.setting.SettingFragmentImpl;
import com.didi.sdk.view.dialog.AlertDialogFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.routes.ServicesRoutes;

@RunWith(RobolectricTestRunner.class)
public class EmergencyContacterActivityTest {
    /**
     * Obtained through getInstance, the same way the screen gets it, so contacts added here are
     * the ones it lists.
     */
    private final EmergencyContacterManager contacts = EmergencyContacterManager.getInstance(RuntimeEnvironment.getApplication());

    @After
    public void forget() {
        // Clears contacts and login so they don't carry over into other tests.
        contacts.reset();
        LoginStore.getInstance().clearToken();
    }

    private static EmergencyContacter contact(String name, String phone) {
        EmergencyContacter contacter = new EmergencyContacter();
        contacter.name = name;
        contacter.phone = phone;
        return contacter;
    }

    @Test
    public void aContactRemovedOnTheScreenIsGoneFromTheServerOnLeaving() throws Exception {
        // The server stores lists by token, so a token must be set before the sync on leaving.
        LoginStore.setToken("token-emergency");
        // Reset first so the screen starts with exactly these two contacts.
        contacts.reset();
        contacts.add(contact("Ana", "11999990000"));
        contacts.add(contact("Bia", "11988880000"));
        // as the app's link ".../emergency_contacts" opens it: the settings page with that path
        ComponentTestPage page = ComponentTestPage.open();
        FragmentActivity host = page.getActivity();
        SettingFragmentImpl settings = new SettingFragmentImpl();
        Bundle link = new Bundle();
        link.putString("path", "emergency_contacts");
        settings.setArguments(link);
        settings.setBusinessContext(page.getBusinessContext());
        // commitNow runs the fragment at once, so the screen it starts for the path is already
        // recorded.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, settings).commitNow();
        Intent asked = shadowOf(host).getNextStartedActivity();
        // Resolved through the package manager, so the check holds whether the intent names the
        // class or not.
        String screenClass = host.getPackageManager().resolveActivity(asked, 0).activityInfo.name;
        assertEquals(EmergencyContacterActivity.class.getName(), screenClass);
        EmergencyContacterActivity screen = Robolectric.buildActivity(EmergencyContacterActivity.class, asked).setup().get();

        ListView list = (ListView) screen.findViewById(R.id.contacter_list);
        // Two contact rows plus the add row, which sits at index 2.
        assertEquals(3, list.getChildCount());
        assertEquals(screen.getString(R.string.add_emergency_contacter),
                ((TextView) list.getChildAt(2).findViewById(R.id.state_button_title)).getText().toString());
        // a long press on a contact asks to remove it
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(0), 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        // The confirmation is an AlertDialogFragment among the screen's fragments; its positive
        // button confirms the removal.
        for (Fragment dialog : screen.getSupportFragmentManager().getFragments()) {
            if (dialog instanceof AlertDialogFragment) {
                dialog.getView().findViewById(R.id.core_alert_positive).performClick();
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        // With Ana removed, Bia moves up to the first row.
        assertEquals("Bia", ((TextView) list.getChildAt(0).findViewById(R.id.state_button_title)).getText().toString());

        // leaving the screen saves the list and sends it to the server
        screen.onBackPressed();
        assertTrue(screen.isFinishing());
        // The upload happens after finishing, so await polls until the server holds a list for
        // this token.
        assertTrue(AppTestSupport.await(() -> ServicesRoutes.contactsOf("token-emergency") != null));
        // The stored list is JSON, hence the quoted names.
        assertTrue(ServicesRoutes.contactsOf("token-emergency").contains("\"Bia\""));
        assertFalse(ServicesRoutes.contactsOf("token-emergency").contains("\"Ana\""));
    }
}
