/*
 * Drives the developer settings page. It starts DevActivity, runs the main looper, and expects the
 * environment spinner on the saved RELEASE entry, with the API shown as text rather than as an
 * edit field. Choosing UNDEFINE through the spinner's listener swaps the text for the edit field.
 * Saving with the field empty stores the environment and an empty API and shows a toast. Choosing
 * DEBUG and saving leaves the stored environment unchanged. RELEASE is written back at the end.
 */
package com.didi.onecar.devmode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.Spinner;

import com.garmetro.guarana.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DevActivityTest {

    @Test
    public void theDevPageShowsTheSavedEnvironmentAndSavesNoCustomServersWithoutTheirAddresses() {
        DevActivity page = Robolectric.buildActivity(DevActivity.class).setup().get();
        // Runs work posted during setup before any view is read.
        shadowOf(Looper.getMainLooper()).idle();
        Spinner environments = (Spinner) page.findViewById(R.id.car_passport_spinner);
        assertNotNull("the main screen is shown", environments);
        assertEquals(DevModeUtil.DevEnvironment.RELEASE.ordinal(), environments.getSelectedItemPosition());
        assertEquals(View.VISIBLE, page.findViewById(R.id.car_api_txt).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.car_api_edit).getVisibility());

        // custom servers: their addresses are asked for
        int custom = DevModeUtil.DevEnvironment.UNDEFINE.ordinal();
        // Calls the listener directly, passing the enum ordinal as both position and id. This
        // works because the spinner's positions line up with DevEnvironment's ordinals, as the
        // first check shows.
        environments.getOnItemSelectedListener().onItemSelected(environments, null, custom, custom);
        assertEquals(View.GONE, page.findViewById(R.id.car_api_txt).getVisibility());
        assertEquals(View.VISIBLE, page.findViewById(R.id.car_api_edit).getVisibility());

        // saved without them: the environment is kept, no address and no restart
        page.findViewById(R.id.car_save_btn).performClick();
        assertEquals(custom, DevEnvStore.getEnv(page));
        assertEquals("", DevModeStorage.getApi(page));
        // The latest toast must be exactly this required-fields message.
        assertEquals("api连接 puship pushport必须填写", ShadowToast.getTextOfLatestToast());

        // the test servers can't be saved
        int test = DevModeUtil.DevEnvironment.DEBUG.ordinal();
        environments.getOnItemSelectedListener().onItemSelected(environments, null, test, test);
        page.findViewById(R.id.car_save_btn).performClick();
        // Still UNDEFINE: the save with DEBUG selected stored nothing.
        assertEquals(custom, DevEnvStore.getEnv(page));
        // Restores RELEASE so the stored environment again matches what the first assertions
        // expect.
        DevEnvStore.saveEnv(page, DevModeUtil.DevEnvironment.RELEASE.ordinal());
    }
}
