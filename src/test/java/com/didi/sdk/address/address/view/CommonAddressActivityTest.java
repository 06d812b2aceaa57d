/*
 * Drives the saved-places page. setCommonAddress on a host starts CommonAddressActivity. Once no
 * fragment remains, the home row must show the set-home prompt. Clicking that row starts an
 * AddressActivity, where a search and a click on the first result finish the picker with
 * RESULT_OK. That result is delivered back to the page, whose home row then shows the chosen name,
 * and recreating the activity through its controller must keep it. AddressActivityTest.waitFor
 * does the polling throughout.
 */
package com.didi.sdk.address.address.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.didi.sdk.address.DidiAddressApiFactory;
import com.didi.sdk.address.R;
import com.didi.sdk.address.address.AddressParam;
import com.didi.sdk.address.address.entity.Address;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class CommonAddressActivityTest {

    @Test
    public void setsHomeFromTheSavedPlacesPage() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        AddressParam param = new AddressParam();
        param.mapType = "gmap";
        param.sdkMapType = "gmap";
        param.token = "token-saved-places";
        param.uid = "uid-saved-places";
        param.currentAddress = new Address();
        param.currentAddress.latitude = -19.9167;
        param.currentAddress.longitude = -43.9345;
        param.currentAddress.cityId = 3;
        param.currentAddress.cityName = "Belo Horizonte";
        param.targetAddress = param.currentAddress;

        DidiAddressApiFactory.createDidiAddress(host).setCommonAddress(host, param, 3);
        ActivityController<CommonAddressActivity> controller = Robolectric.buildActivity(CommonAddressActivity.class,
                shadowOf(host).getNextStartedActivity()).setup();
        CommonAddressActivity page = controller.get();
        // The rows are read only after the fragment manager holds no fragments.
        AddressActivityTest.waitFor(() -> page.getSupportFragmentManager().getFragments().isEmpty());
        // The home row is a composite view; its text_content child holds the label the assertions
        // compare.
        TextView home = (TextView) page.findViewById(R.id.commonaddress_home).findViewById(R.id.text_content);
        assertEquals(page.getString(R.string.one_address_set_home), home.getText().toString());

        // the home row opens the picker for the home address
        page.findViewById(R.id.commonaddress_home).findViewById(R.id.layout_content).performClick();
        Intent pickHome = shadowOf(page).getNextStartedActivity();
        AddressActivity picker = Robolectric.buildActivity(AddressActivity.class, pickHome).setup().get();
        ((EditText) picker.findViewById(R.id.edit_search_address)).setText("praça da liberdade");
        // Brings due the work the text change posted with a delay, as in AddressActivityTest.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        ListView list = (ListView) picker.findViewById(R.id.list_content);
        AddressActivityTest.waitFor(() -> adapter(list).getCount() > 0
                && "Praça Da Liberdade".equals(adapter(list).getItem(0).getDisplayName()));
        adapter(list).getView(0, null, list).performClick();
        // waitFor keeps idling the looper until the picker is finishing, so the finish may come
        // from posted work rather than from the click itself.
        AddressActivityTest.waitFor(picker::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());

        // Robolectric does not route the picker's result back on its own. The test delivers it to
        // the page against the request intent, then idles so the page can update the row.
        shadowOf(page).receiveResult(pickHome, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Praça Da Liberdade", home.getText().toString());

        // turning the phone keeps the home address
        CommonAddressActivity turned = controller.recreate().get();
        assertEquals("Praça Da Liberdade", ((TextView) turned.findViewById(R.id.commonaddress_home)
                .findViewById(R.id.text_content)).getText().toString());
    }

    private static AddressAdapter adapter(ListView list) {
        return (AddressAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
    }
}
