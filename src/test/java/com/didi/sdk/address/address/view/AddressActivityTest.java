/*
 * Drives the address picker. A host activity calls selectAddress, and the test builds
 * AddressActivity from the intent that call started. It waits for the first load, types a search
 * and clicks the first result. The picker must finish with RESULT_OK and an AddressResult carrying
 * that place, the current address's city and a nearby latitude. The second test checks that
 * selectAddress rejects a param with no mapType, while a home-type param with the same gap still
 * opens the picker. waitFor, also used by CommonAddressActivityTest, idles the main looper in a
 * loop until a condition holds or 30 seconds pass.
 */
package com.didi.sdk.address.address.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.didi.sdk.address.AddressException;
import com.didi.sdk.address.DidiAddressApiFactory;
import com.didi.sdk.address.R;
import com.didi.sdk.address.address.AddressParam;
import com.didi.sdk.address.address.AddressResult;
import com.didi.sdk.address.address.entity.Address;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class AddressActivityTest {

    @Test
    public void searchesATextAndPicksTheDestination() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        AddressParam param = new AddressParam();
        param.addressType = AddressParam.ADDRESS_TYPE_END;
        param.mapType = "gmap";
        param.sdkMapType = "gmap";
        param.token = "token-pick";
        param.uid = "uid-pick";
        param.currentAddress = new Address();
        param.currentAddress.latitude = -22.9068;
        param.currentAddress.longitude = -43.1729;
        param.currentAddress.cityId = 2;
        param.currentAddress.cityName = "Rio de Janeiro";
        param.targetAddress = param.currentAddress;

        // selectAddress starts the picker from host; getNextStartedActivity hands over its intent
        // so the test can build the page under its own controller.
        DidiAddressApiFactory.createDidiAddress(host).selectAddress(host, param, 5);
        Intent started = shadowOf(host).getNextStartedActivity();
        AddressActivity page = Robolectric.buildActivity(AddressActivity.class, started).setup().get();
        ListView list = (ListView) page.findViewById(R.id.list_content);
        // the places recommended on opening come first: a search typed before them is overwritten
        waitFor(() -> page.findViewById(R.id.layout_progress).getVisibility() == View.GONE);

        ((EditText) page.findViewById(R.id.edit_search_address)).setText("shopping leblon");
        // Advances the looper clock by 500 ms so that work the text change posted with a delay
        // comes due; a plain idle would not pass a posted delay.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        waitFor(() -> adapter(list).getCount() > 0 && "Shopping Leblon".equals(adapter(list).getItem(0).getDisplayName()));
        Address first = adapter(list).getItem(0);
        // Builds the first row through the adapter and clicks it, as a tap on the list would.
        adapter(list).getView(0, null, list).performClick();

        assertTrue(page.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
        AddressResult result = (AddressResult) shadowOf(page).getResultIntent().getSerializableExtra(AddressResult.EXTRA_ADDRESS_RESULE);
        assertEquals(AddressResult.TYPE_ADDRESS, result.type);
        assertEquals(first.uid, result.address.uid);
        assertEquals(2, result.address.cityId);
        assertEquals("Rio de Janeiro", result.address.cityName);
        // Latitude is checked within 0.02 degrees rather than for equality: the chosen place may
        // lie away from the current address, while the city id and name must match it.
        assertTrue(Math.abs(result.address.latitude + 22.9068) < 0.02);
    }

    @Test
    public void aParamWithoutItsMapTypeOpensNoPicker() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        AddressParam param = new AddressParam();
        param.sdkMapType = "gmap";
        param.currentAddress = new Address();
        param.targetAddress = param.currentAddress;
        try {
            DidiAddressApiFactory.createDidiAddress(host).selectAddress(host, param, 5);
            fail("no AddressException");
        } catch (AddressException e) {
            assertEquals("AddressParam.mapType is null", e.getMessage());
        }
        // The rejected call must also have started no activity.
        assertNull(shadowOf(host).getNextStartedActivity());

        // home and company skip the check
        param.addressType = AddressParam.ADDRESS_TYPE_HOME;
        try {
            DidiAddressApiFactory.createDidiAddress(host).selectAddress(host, param, 5);
        } catch (AddressException e) {
            throw new AssertionError(e);
        }
        // Same param with the type set to home: no exception, and the started intent targets
        // AddressActivity.
        assertEquals(AddressActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * The list wraps its adapter in a HeaderViewListAdapter, so the AddressAdapter is unwrapped to
     * reach the typed items.
     */
    private static AddressAdapter adapter(ListView list) {
        return (AddressAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
    }

    /**
     * Checks every 10 ms for up to 30 seconds of wall-clock time, idling the main looper each time
     * so posted callbacks run. An interrupt restores the flag and the loop keeps going until the
     * deadline. The final assert fails with "timed out" if the condition still does not hold.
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
