/*
 * Checks how the home reacts to broadcasts and links. A city change sets the shared departure
 * address and the map camera to the city's centre. A profile link through the scheme dispatcher
 * opens the account page over the home. A switch with no data leaves the current business as it
 * was. The departure held in ExpressShareStore is captured when the test instance is made and put
 * back afterwards, and the token is cleared, because both stores outlive each test.
 */
package com.didi.sdk.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import com.didi.common.map.model.LatLng;
import com.didi.one.login.store.LoginStore;
import com.didi.passenger.sdk.R;
import com.didi.sdk.address.address.entity.Address;
import com.didi.sdk.component.express.ExpressShareStore;
import com.didi.sdk.config.commonconfig.db.CityDetailDbUtil;
import com.didi.sdk.home.HomeTopFragment;
import com.didi.sdk.map.MapFragment;
import com.didi.sdk.sidebar.account.MyAccountNewActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static com.didi.one.login.LoginTestSupport.signedIn;

@RunWith(RobolectricTestRunner.class)
public class MainReceiverTest {

    /**
     * JUnit makes a new instance for each test, so this captures the departure as each test finds
     * it.
     */
    private final Address departure = ExpressShareStore.getInstance().getFromAddress();

    @After
    public void restoreDeparture() {
        ExpressShareStore.getInstance().setFromAddress(departure);
        // Clears the token the profile test signs in with; the other tests run signed out.
        LoginStore.getInstance().clearToken();
    }

    @Test
    public void aCityChangeMovesTheDepartureAndTheMapToTheCitysCentre() throws Exception {
        final Application app = RuntimeEnvironment.getApplication();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity home = controller.get();
        // The map fragment is read to wait for the map and, later, to read its camera target.
        final MapFragment map = (MapFragment) home.getSupportFragmentManager().findFragmentById(R.id.map_fragment);
        // The city table comes with the common config the app asks for as it starts.
        assertTrue(AppTestSupport.await(() -> map.isMapReady() && CityDetailDbUtil.query(app, 2) != null));

        // As a web page's changeCity sends it.
        ExpressShareStore.getInstance().setFromAddress(null);
        // The departure was cleared just before, so the values read below can only come from this
        // broadcast.
        Intent change = new Intent("com.garmetro.action.CHANGE_CITY");
        // City id 2 must be a row of the city table, which the poll above waited for.
        change.putExtra("cityId", 2);
        change.putExtra("cityName", "Rio de Janeiro");
        BroadcastSender.getInstance(home).sendBroadcast(change);
        // Idling the main looper delivers the change to the home's receiver.
        shadowOf(Looper.getMainLooper()).idle();

        Address from = ExpressShareStore.getInstance().getFromAddress();
        assertEquals(2, from.getCityId());
        assertEquals("Rio de Janeiro", from.getCityName());
        // The broadcast carries only an id and a name, so the coordinates come from the city
        // table; the tolerance is 1e-6 degrees.
        assertEquals(-22.9068, from.getLatitude(), 1e-6);
        LatLng target = map.getMap().getCameraPosition().target;
        // The map camera moves to the same centre as the departure.
        assertEquals(-43.1729, target.longitude, 1e-6);
        controller.pause().stop().destroy();
    }

    @Test
    public void aProfileLinkOpensTheSignedInPassengersProfileOverTheHome() throws Exception {
        // Signs the passenger in before the home is built, since the profile is a signed-in
        // passenger's page.
        signedIn("11987654321");
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity home = controller.get();
        // Waits for a current business context, showing the home has finished starting.
        assertTrue(AppTestSupport.await(() -> BusinessContextManager.getInstance().getCurBusinessContext() != null));

        // Only create is run on the dispatcher; that is where it handles the link.
        Robolectric.buildActivity(SchemeDispatcher.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("guaranaOneTravel://one/userProfileVc"))).create();
        shadowOf(Looper.getMainLooper()).idle();

        // The profile page is started from the home, so the home's shadow records it rather than
        // the dispatcher's.
        Intent page = shadowOf(home).getNextStartedActivity();
        assertEquals(MyAccountNewActivity.class.getName(), page.getComponent().getClassName());
        // The link's path is passed on to the page as the path extra.
        assertEquals("userProfileVc", page.getStringExtra("path"));
        controller.pause().stop().destroy();
    }

    @Test
    public void aSwitchWithoutALinkLeavesTheHomeAsItIs() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity home = controller.get();
        // The home takes switches while its tab bar shows, as a business shows it.
        LocalBroadcastManager.getInstance(home).sendBroadcast(new Intent(HomeTopFragment.ACTION_HOME_TOP_SHOW_NAVI_BAR));
        // Switches are taken only in the home-page state, so the test waits for it before sending
        // one.
        assertTrue(AppTestSupport.await(() -> BusinessContextManager.getInstance().isInHomePage()));
        BusinessContext before = BusinessContextManager.getInstance().getCurBusinessContext();

        // A switch intent with no data URI names no business.
        BroadcastSender.getInstance(home).sendBroadcast(new Intent(MainReceiver.ACTION_SWITCH_CONTEXT));
        shadowOf(Looper.getMainLooper()).idle();

        // The current context is compared by equality with the one captured before the switch.
        assertEquals(before, BusinessContextManager.getInstance().getCurBusinessContext());
        controller.pause().stop().destroy();
    }
}
