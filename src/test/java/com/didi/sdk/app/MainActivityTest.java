/*
 * Exercises the home screen under Robolectric. It checks that the map and the current business
 * context come up and that a local switch broadcast changes business. It also covers the tab bar,
 * the side drawer, the drawer's closing when an entry opens a page, and a result from the page of
 * all businesses. currentBusiness and shownBusiness read the business context manager singleton
 * and the fragment in the business container. Most checks poll with AppTestSupport.await, because
 * setup returns before the app's background work has finished.
 */
package com.didi.sdk.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ListView;

import com.didi.passenger.sdk.R;
import com.didi.sdk.home.navibar.AllBusinessActivity;
import com.didi.sdk.map.MapFragment;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Returns null while no business context is current, so a poll can call it before the tabs
     * have loaded.
     */
    private static String currentBusiness() {
        BusinessContext current = BusinessContextManager.getInstance().getCurBusinessContext();
        return current == null ? null : current.getBusinessInfo().getBusinessId();
    }

    /**
     * Reads whichever fragment currently sits in the business container.
     */
    private static IComponent shownBusiness(MainActivity home) {
        return (IComponent) home.getSupportFragmentManager().findFragmentById(R.id.business_container);
    }

    @Test
    public void theHomeShowsTheMapAndTheCurrentBusinessAndSwitchesBusinessOnALink() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        final MainActivity home = controller.get();

        // The map is ready and the config's first tab is the current business, over the map.
        final MapFragment map = (MapFragment) home.getSupportFragmentManager().findFragmentById(R.id.map_fragment);
        // Polls until the map is ready and the first tab's business is current; either can come
        // last.
        assertTrue(AppTestSupport.await(() -> map.isMapReady() && "guarana".equals(currentBusiness())));
        BusinessContext guarana = BusinessContextManager.getInstance().getCurBusinessContext();
        assertTrue(guarana.isActive());
        assertNotNull(guarana.getMap());
        // The current context also holds every business context of the config, three here.
        assertEquals(3, guarana.getAllBizContexts().length);
        assertTrue(BusinessContextManager.getInstance().isInHomePage());
        // Over the map, the business's own fragment works on its context.
        assertSame(guarana, shownBusiness(home).getBusinessContext());

        // A link's switch on the home page (as the scheme dispatcher sends it) selects that tab.
        Intent link = new Intent("com.garmetro.action.SWITCH_CONTEXT");
        // The data URI names the business to switch to; the receiver acts on its host.
        link.setData(Uri.parse("OneReceiver://99taxi/entrance"));
        BroadcastSender.getInstance(home).sendBroadcast(link);
        // Idling the main looper delivers the broadcast to the home's receiver before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("99taxi", currentBusiness());
        // Switching deactivates the context that was current before.
        assertFalse(guarana.isActive());
        assertEquals("99taxi", shownBusiness(home).getBusinessContext().getBusinessInfo().getBusinessId());

        // The side bar drawer opens from the title bar's menu button.
        home.findViewById(R.id.title_bar_img_btn_left).performClick();
        // The drawer slides open over time, so the looper's clock is advanced and the window drawn
        // 40 times in 25 ms steps, 1 s in all.
        AppTestSupport.drawFrames(home);
        HomeNavDrawerFragment drawer = (HomeNavDrawerFragment) home.getSupportFragmentManager()
                .findFragmentById(R.id.navigation_drawer);
        assertTrue(drawer.isDrawerOpen());

        // The GPS state receiver acts on the system's broadcast.
        home.sendBroadcast(new Intent(LocationManager.PROVIDERS_CHANGED_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        // The provider change reaches the GPS state receiver, which reports through a toast.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("GPS enabled - "));

        controller.pause().stop().destroy();
        // After destroy, the lifecycle manager no longer counts the home as running.
        assertFalse(ActivityLifecycleManager.getInstance().isMainActivityRunning());
    }

    @Test
    public void aBusinessTabVisitedBeforeShowsItsPageAgain() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity home = controller.get();
        assertTrue(AppTestSupport.await(() -> "guarana".equals(currentBusiness())));
        // The indicator's first child holds the tab views, so child 1 is the second tab and child
        // 0 the first.
        ViewGroup tabs = (ViewGroup) ((ViewGroup) home.findViewById(R.id.ti_first_indicator)).getChildAt(0);

        // Taxi, then back to Ride: the ride's page is built again over the map.
        tabs.getChildAt(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("99taxi", currentBusiness());
        tabs.getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("guarana", currentBusiness());
        // The page rebuilt for the first tab must have a view again after the switch away.
        assertNotNull(((android.support.v4.app.Fragment) shownBusiness(home)).getView());
        controller.pause().stop().destroy();
    }

    @Test
    public void theDrawerClosesOverThePageASideBarEntryOpens() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity home = controller.get();
        home.findViewById(R.id.title_bar_img_btn_left).performClick();
        AppTestSupport.drawFrames(home);
        HomeNavDrawerFragment drawer = (HomeNavDrawerFragment) home.getSupportFragmentManager()
                .findFragmentById(R.id.navigation_drawer);
        final ListView entries = (ListView) drawer.getView().findViewById(R.id.listView);
        // The drawer's entries are loaded asynchronously, so the adapter count is polled.
        assertTrue(AppTestSupport.await(() -> entries.getAdapter().getCount() > 0));
        // More frames let the list lay out its rows, so getChildAt(0) returns a view.
        AppTestSupport.drawFrames(home);

        // My trips: its page goes over the home and the drawer closes.
        entries.getChildAt(0).performClick();
        // Frames let the drawer's close animation run after the first entry is tapped.
        AppTestSupport.drawFrames(home);
        // The home records that a page was opened over it.
        assertTrue(home.isLeavedHome());
        assertFalse(drawer.isDrawerOpen());
        controller.pause().stop().destroy();
    }

    @Test
    public void theBusinessPickedOnThePageOfAllBusinessesShowsOnTheHome() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity home = controller.get();
        assertTrue(AppTestSupport.await(() -> "guarana".equals(currentBusiness())));

        // The finally block destroys the home even when an assertion fails.
        try {
            // The tab bar's more icon opens the page (toggle didi_passenger_allservice); it picks the taxi.
            home.findViewById(R.id.iv_top_bar_tab_more).performClick();
            // The more icon starts the page for a result; the shadow captures that start instead
            // of running the page.
            ShadowActivity.IntentForResult opened = shadowOf(home).getNextStartedActivityForResult();
            AllBusinessActivity page = Robolectric.buildActivity(AllBusinessActivity.class, opened.intent).setup().get();
            // The bridge method is called as the page's web content would call it, with a URL
            // whose host names the business.
            page.getFusionBridge().callNativeMethod("switchMenuByUrl", new JSONObject().put("url", "OneTravel://99taxi/entrance"), null);
            // The page's result is handed back to the home by hand, since the captured start never
            // returns one on its own.
            shadowOf(home).receiveResult(opened.intent, shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals("99taxi", currentBusiness());
        } finally {
            controller.pause().stop().destroy();
        }
    }
}
