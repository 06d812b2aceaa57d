/*
 * Drives the city picker end to end under Robolectric. The address API's selectCity call starts an
 * activity from a plain host activity, and the test replays that captured intent into
 * CityActivity. It waits on the main looper until the list adapter fills, filters the list with a
 * short query and taps the first row. The picked city comes back as a serializable CityResult in
 * the result intent. waitFor is the polling helper that keeps idling the main looper so work
 * posted from other threads can land.
 */
package com.didi.sdk.address.city.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import com.didi.sdk.address.DidiAddressApiFactory;
import com.didi.sdk.address.R;
import com.didi.sdk.address.city.CityParam;
import com.didi.sdk.address.city.CityResult;
import com.didi.sdk.address.city.entity.City;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CityActivityTest {

    @Test
    public void picksACityFromTheListFoundByItsTag() {
        CityParam param = new CityParam();
        param.isGatherCity = true;
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // The test reads the intent the host asked to start rather than building CityActivity
        // bare, so whatever extras the API puts on the launch reach the picker.
        DidiAddressApiFactory.createDidiAddress(host).selectCity(host, param, 4);
        Intent intent = shadowOf(host).getNextStartedActivity();
        CityActivity activity = Robolectric.buildActivity(CityActivity.class, intent).setup().get();
        ListView list = (ListView) activity.findViewById(R.id.search_city_list);
        // The list fills asynchronously after setup, so the count is polled rather than asserted
        // at once.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);

        // the hot group first, then the letter groups
        City first = (City) list.getAdapter().getItem(0);
        assertEquals(activity.getString(R.string.one_address_search_hot_group_name_without_star), first.group);

        EditText search = (EditText) activity.findViewById(R.id.edit_search_city);
        search.setText("rj");
        // Idling the main looper lets the text change's filtering run before the count is read.
        shadowOf(Looper.getMainLooper()).idle();
        // Rio de Janeiro in the hot group and under R
        assertEquals(2, list.getAdapter().getCount());
        // A null view is enough for performItemClick, which picks position 0 of the filtered rows.
        list.performItemClick(null, 0, 0);

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        CityResult result = (CityResult) shadowOf(activity).getResultIntent().getSerializableExtra(CityResult.EXTRA_CITY_RESULE);
        assertEquals("Rio de Janeiro", result.city.name);
        assertEquals(2, result.city.cityId);
    }

    /**
     * Runs the main looper and sleeps 10 ms per round until the condition holds or 30 s of real
     * time pass.
     */
    static void waitFor(java.util.function.BooleanSupplier done) {
        long end = System.currentTimeMillis() + 30000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // Restores the interrupt flag that catching the exception cleared, so the caller
                // can still see it.
                Thread.currentThread().interrupt();
            }
        }
        // Checks once more after the loop, so the assertion fails with "timed out" only if the
        // condition never held.
        assertTrue("timed out", done.getAsBoolean());
    }
}
