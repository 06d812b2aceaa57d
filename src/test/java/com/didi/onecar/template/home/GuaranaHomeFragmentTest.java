/*
 * Boots the app's MainActivity under Robolectric and checks its home business page. The page
 * helper finds the GuaranaHomeFragment that has a view, and the test waits for it. It then expects
 * a DestinationView as the root's first child and a GuaScrollCardView somewhere among the
 * children. Publishing "event_home_page_forward" on EventBus2 with a fragment class and extras
 * must push that fragment onto the back stack under its class name. The other extras, without the
 * class key, become its arguments, and the home state is left. Popping the back stack returns to
 * the home, and the controller is torn down at the end.
 */
package com.didi.onecar.template.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.ViewGroup;

import com.didi.onecar.base.EventBus2;
import com.didi.onecar.component.destination.view.DestinationView;
import com.didi.sdk.app.AppTestSupport;
import com.didi.sdk.app.BusinessContextManager;
import com.didi.sdk.app.MainActivity;
import com.garmetro.guarana.component.scrollcard.view.GuaScrollCardView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class GuaranaHomeFragmentTest {

    /** A page a component of the home opens over it. */
    public static class NextPage extends Fragment {
    }

    /**
     * Returns the first GuaranaHomeFragment whose view already exists, or null while none has one.
     * A fragment that is attached but has no view yet is skipped.
     */
    private static GuaranaHomeFragment page(MainActivity home) {
        for (Fragment fragment : home.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof GuaranaHomeFragment && fragment.getView() != null) {
                return (GuaranaHomeFragment) fragment;
            }
        }
        return null;
    }

    @Test
    public void theAppsHomeBuildsTheBusinessPageFromItsTemplateAndItsComponentsOpenPagesOverIt() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        final MainActivity home = controller.get();
        // Fails the test if AppTestSupport.await reports that the page never got its view.
        assertTrue(AppTestSupport.await(() -> page(home) != null));

        // the components the template names, made by their registered names: the destination bar
        // under the others, the scroll card of the business's cards
        ViewGroup root = (ViewGroup) page(home).getView();
        assertTrue(root.getChildAt(0) instanceof DestinationView);
        boolean cards = false;
        for (int i = 0; i < root.getChildCount(); i++) {
            // ORs across all children, so the scroll card may sit at any position.
            cards |= root.getChildAt(i) instanceof GuaScrollCardView;
        }
        assertTrue("the scroll card is on the page", cards);

        // a component asks the page's group to open a page: it goes over the home with its extras
        Bundle event = new Bundle();
        // The class goes in as a Serializable under the key the assertions below expect to be
        // stripped from the new page's arguments.
        event.putSerializable("extra_forward_fragment_class", NextPage.class);
        event.putString("from", "home");
        EventBus2.getInstance().publish("event_home_page_forward", event);
        // Runs whatever the event posted, such as the fragment transaction, before the back stack
        // is read.
        shadowOf(Looper.getMainLooper()).idle();
        FragmentManager pages = home.getSupportFragmentManager();
        assertEquals(1, pages.getBackStackEntryCount());
        assertEquals(NextPage.class.getName(), pages.getBackStackEntryAt(0).getName());
        Fragment next = null;
        for (Fragment fragment : pages.getFragments()) {
            // Keeps the last NextPage in the list; next stays null if no transaction added one.
            next = fragment instanceof NextPage ? fragment : next;
        }
        assertNotNull(next);
        assertEquals("home", next.getArguments().getString("from"));
        assertFalse(next.getArguments().containsKey("extra_forward_fragment_class"));
        // While the forwarded page is on top, the manager must no longer report the home page.
        assertFalse(BusinessContextManager.getInstance().isInHomePage());

        // back: the home again
        home.popBackStack();
        assertEquals(0, pages.getBackStackEntryCount());
        assertTrue(BusinessContextManager.getInstance().isInHomePage());
        // Takes the activity through pause, stop and destroy so no live activity is left behind.
        controller.pause().stop().destroy();
    }
}
