/*
 * Checks ProductSelectActivity opened with latitude, longitude and map type extras. It asks
 * /one/conf with them as lat, lng and maptype. Once answered it shows the service list and hides
 * the loading view. Its start button opens MainActivity with no select_tab_id extra and finishes
 * the activity.
 */
package com.didi.sdk.guide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.didi.passenger.sdk.R;
import com.didi.sdk.app.AppTestSupport;
import com.didi.sdk.app.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.Call;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class ProductSelectActivityTest {

    /** With the extras the guide gives it: the config of the place is asked for, the start button opens the home. */
    @Test
    public void asksTheConfigOfThePlaceAndTheStartButtonOpensTheHome() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProductSelectActivity.class);
        intent.putExtra(ProductSelectActivity.EXTRA_LAT, -22.91);
        intent.putExtra(ProductSelectActivity.EXTRA_LON, -43.17);
        intent.putExtra(ProductSelectActivity.EXTRA_MAPTYPE, "wgs84");
        ProductSelectActivity activity = Robolectric.buildActivity(ProductSelectActivity.class, intent).setup().get();
        View list = activity.findViewById(R.id.userguide_service_lv);
        // The list turns visible only after the answer arrives, so await polls its visibility.
        assertTrue(AppTestSupport.await(() -> list.getVisibility() == View.VISIBLE));

        Call asked = StandInServer.start().lastCall("/one/conf");
        // The parameters arrive as strings, so they are parsed and compared with a 1e-6 tolerance.
        assertEquals(-22.91, Double.parseDouble(asked.param("lat")), 1e-6);
        assertEquals(-43.17, Double.parseDouble(asked.param("lng")), 1e-6);
        assertEquals("wgs84", asked.param("maptype"));
        assertFalse(activity.findViewById(R.id.userguide_loading).getVisibility() == View.VISIBLE);

        activity.findViewById(R.id.userguide_start_use).performClick();
        Intent home = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        // No tab is preselected, so the home opens on its default.
        assertFalse(home.hasExtra("select_tab_id"));
        assertTrue(activity.isFinishing());
    }
}
