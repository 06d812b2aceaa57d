/*
 * Runs the address page end to end. A selection request on a plain host activity yields the intent
 * for AddressActivity, which is then built and driven directly. One test types a search, taps the
 * first hit and checks the place in the result intent; the other taps home while logged out and
 * checks that the manager callback is asked to log in. waitFor polls a condition while pumping the
 * main looper, because both tests wait on asynchronous loading.
 */
package com.sdk.address.address.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.sdk.address.DidiAddressApiFactory;
import com.sdk.address.R;
import com.sdk.address.address.AddressResult;
import com.sdk.poibase.AddressParam;
import com.sdk.poibase.model.RpcPoiBaseInfo;
import com.sdk.poibase.model.recsug.RpcRecSugPoi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class AddressActivityTest {

    static final class User implements AddressParam.IGetUserInfoCallback {
        @Override
        public String getToken() {
            return "token-address";
        }

        @Override
        public String getUid() {
            return "uid-address";
        }
    }

    @Test
    public void searchesATextAndHandsBackThePickedPlace() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        AddressParam param = new AddressParam();
        param.addressType = AddressParam.ADDRESS_TYPE_END;
        param.getUserInfoCallback = new User();
        param.mapType = "gmap";
        param.sdkMapType = "gmap";
        param.city_id = "1";
        param.targetAddress = new RpcPoiBaseInfo();
        param.targetAddress.lat = "-23.5505";
        param.targetAddress.lng = "-46.6333";
        param.targetAddress.city_id = "1";
        param.targetAddress.city_name = "São Paulo";
        // The current and target address are the same São Paulo point, so the search is made
        // around it.
        param.currentAddress = param.targetAddress;

        DidiAddressApiFactory.createDidiAddress(host).selectAddress(host, param, 7);
        // selectAddress only starts an activity on the host, so the page is rebuilt from that
        // intent to let the test drive it.
        Intent started = shadowOf(host).getNextStartedActivity();
        AddressActivity page = Robolectric.buildActivity(AddressActivity.class, started).setup().get();
        ListView list = (ListView) page.findViewById(R.id.list_content);
        // the places recommended on opening come first: a search typed before them is overwritten
        waitFor(() -> page.findViewById(R.id.layout_progress).getVisibility() == View.GONE);

        ((EditText) page.findViewById(R.id.edit_search_address)).setText("padaria");
        // Advancing the looper clock by 500 ms lets work that the text change posted with a delay
        // run. The loop below then waits until "Padaria" is the first row.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        waitFor(() -> {
            // The list's adapter is a HeaderViewListAdapter wrapping the AddressAdapter, so the
            // AddressAdapter is unwrapped before its items are read.
            AddressAdapter shown = (AddressAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
            return shown.getCount() > 0 && "Padaria".equals(shown.getItem(0).base_info.displayname);
        });
        AddressAdapter adapter = (AddressAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        RpcRecSugPoi first = adapter.getItem(0);
        // Clicking the view built for row 0 picks that place, which ends the page straight away.
        adapter.getView(0, null, list).performClick();

        assertTrue(page.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
        AddressResult result = (AddressResult) shadowOf(page).getResultIntent().getSerializableExtra(AddressResult.EXTRA_ADDRESS_RESULE);
        assertEquals(AddressResult.TYPE_ADDRESS, result.type);
        assertEquals("Padaria", result.address.base_info.displayname);
        assertEquals(first.base_info.poi_id, result.address.base_info.poi_id);
        // found around the point the search was made from, in its city
        assertEquals("1", result.address.base_info.city_id);
        // The latitude must lie within 0.02 degrees of the search point: with -23.5505, |lat +
        // 23.5505| must be below 0.02.
        assertTrue(Math.abs(Double.parseDouble(result.address.base_info.lat) + 23.5505) < 0.02);
    }

    /**
     * The manager callback writes the coordinates at which login was asked for into this field. It
     * is static so the lambda can set it, and it is reset to null before use.
     */
    static double[] loginAt;

    @Test
    public void aLoggedOutTapOnHomeWithoutACurrentAddressAsksForLogin() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        AddressParam param = new AddressParam();
        param.addressType = AddressParam.ADDRESS_TYPE_END;
        // An empty token and uid make this user logged out.
        param.getUserInfoCallback = new AddressParam.IGetUserInfoCallback() {
            @Override
            public String getToken() {
                return "";
            }

            @Override
            public String getUid() {
                return "";
            }
        };
        // managerCallback is the hook the page calls to ask for login, so recording its lat and
        // lng proves it ran.
        param.managerCallback = (activity, lat, lng, packageName) -> loginAt = new double[]{lat, lng};
        param.mapType = "gmap";
        param.sdkMapType = "gmap";
        param.city_id = "1";
        param.targetAddress = new RpcPoiBaseInfo();
        param.targetAddress.lat = "-23.5505";
        param.targetAddress.lng = "-46.6333";
        param.targetAddress.city_id = "1";
        param.targetAddress.city_name = "São Paulo";
        loginAt = null;

        DidiAddressApiFactory.createDidiAddress(host).selectAddress(host, param, 7);
        AddressActivity page = Robolectric.buildActivity(AddressActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        waitFor(() -> page.findViewById(R.id.layout_progress).getVisibility() == View.GONE);
        // With no currentAddress and no login, tapping home must go to the login callback instead
        // of returning a place.
        page.findViewById(R.id.layout_home).performClick();

        assertTrue("no login asked for", loginAt != null);
    }

    /**
     * Polls done for up to 30 s, idling the main looper and sleeping 10 ms between checks. It then
     * asserts done once more, so a timeout fails with "timed out".
     */
    static void waitFor(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 30000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        assertTrue("timed out", done.getAsBoolean());
    }
}
