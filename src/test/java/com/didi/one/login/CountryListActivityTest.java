/*
 * Checks that picking a row in CountryListActivity finishes the activity and stores that country
 * as CountryManager's selection. From a signed-out app, it waits for the list adapter to hold
 * three countries, finds the row whose code is "+52", and clicks it.
 */
package com.didi.one.login;

import static com.didi.one.login.LoginTestSupport.signedOut;
import static com.didi.one.login.LoginTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.widget.ListView;

import com.didi.one.login.model.CountryRule;
import com.didi.one.login.publiclib.R;
import com.didi.one.login.store.CountryManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CountryListActivityTest {

    @Test
    public void pickingACountryKeepsItForThePhoneNumber() throws Exception {
        Application app = signedOut();
        CountryListActivity activity = Robolectric.buildActivity(CountryListActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.lv_country);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);

        int mexico = -1;
        // Scans every row; if more than one row has "+52", the last one wins.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if ("+52".equals(((CountryRule) list.getAdapter().getItem(i)).code)) {
                mexico = i;
            }
        }
        list.performItemClick(list.getAdapter().getView(mexico, null, list), mexico, mexico);

        assertTrue(activity.isFinishing());
        // Both the selected code and the cached country's area_id of 52 are read back through the
        // application.
        assertEquals("+52", CountryManager.getInstance().getelectSCountryCode(app));
        assertEquals(52, CountryManager.getInstance().getSelectCountryFromCache(app).area_id);
    }
}
