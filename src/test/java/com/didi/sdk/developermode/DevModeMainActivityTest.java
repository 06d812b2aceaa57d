/*
 * Drives the developer mode screen: pick an environment on its passport spinner, type addresses,
 * press save. Choosing DEBUG enables the push address field, and saving stores the environment,
 * splits "ip:port" into push ip and push port, and points LoginAPI at the test servers and the
 * typed common address. A second later the screen finishes and the process is killed. Choosing
 * RELEASE disables the field, and saving keeps nothing typed, leaving LoginAPI on its base common
 * address. Both tests read and write the app's saved preferences and LoginAPI's state.
 */
package com.didi.sdk.developermode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.widget.EditText;
import android.widget.Spinner;

import com.didi.one.login.net.LoginAPI;
import com.didi.passenger.sdk.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowProcess;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class DevModeMainActivityTest {

    /**
     * Idling the main looper lets work posted during startup run before the test touches the
     * views.
     */
    private static DevModeMainActivity open(Application app) {
        // With the intent the screen builds (the home's title taps that would open it are never
        // bound: HomeTopFragment.bindTitleBarImageListeners is not called).
        DevModeMainActivity screen = Robolectric.buildActivity(DevModeMainActivity.class,
                DevModeMainActivity.getIntent(app)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return screen;
    }

    /**
     * Selects by enum ordinal, so the spinner's items must be in the same order as DevEnvironment;
     * idling lets the posted selection callback enable or disable the fields.
     */
    private static void choose(DevModeMainActivity screen, DevModeUtil.DevEnvironment environment) {
        ((Spinner) screen.findViewById(R.id.passport_spinner)).setSelection(environment.ordinal());
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void choosingTheTestServersAndSavingSwitchesTheAppToThemAndRestartsIt() {
        Application app = RuntimeEnvironment.getApplication();
        // Precondition: with nothing saved the app reads as RELEASE.
        assertEquals(DevModeUtil.DevEnvironment.RELEASE, DevModeUtil.getDevEnvironment(app));
        DevModeMainActivity screen = open(app);

        choose(screen, DevModeUtil.DevEnvironment.DEBUG);
        EditText push = (EditText) screen.findViewById(R.id.push_port_txt);
        assertTrue(push.isEnabled());
        push.setText("192.0.2.7:25300");
        ((EditText) screen.findViewById(R.id.commonapi_txt)).setText("http://common.test.example/qa");
        assertFalse(LoginAPI.isTestNow());
        screen.findViewById(R.id.save_btn).performClick();

        assertEquals(DevModeUtil.DevEnvironment.DEBUG, DevModeUtil.getDevEnvironment(app));
        assertEquals("192.0.2.7", DevModePreference.getPushIp(app));
        assertEquals("25300", DevModePreference.getPushPort(app));
        // The login module asks the developer mode which servers to use.
        assertTrue(LoginAPI.isTestNow());
        assertEquals("http://common.test.example/qa", LoginAPI.getCommonURL(app));
        // A second later the app ends, so that its next start reads the saved environment.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertTrue(screen.isFinishing());
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
    }

    @Test
    public void theReleaseServersLockTheAddressesAndSaveNoneTypedIn() {
        Application app = RuntimeEnvironment.getApplication();
        // Starts from UNDEFINE, so the RELEASE read after saving comes from the save.
        DevModePreference.setDevEnvironmentFlag(app, DevModeUtil.DevEnvironment.UNDEFINE.ordinal());
        DevModeMainActivity screen = open(app);

        choose(screen, DevModeUtil.DevEnvironment.RELEASE);
        EditText push = (EditText) screen.findViewById(R.id.push_port_txt);
        assertFalse(push.isEnabled());
        push.setText("192.0.2.7:25300");
        screen.findViewById(R.id.save_btn).performClick();

        assertEquals(DevModeUtil.DevEnvironment.RELEASE, DevModeUtil.getDevEnvironment(app));
        assertEquals("", DevModePreference.getPushIp(app));
        assertFalse(LoginAPI.isTestNow());
        // With nothing typed kept, the common address falls back to LoginAPI.BASE_COMMON_URL.
        assertEquals(LoginAPI.BASE_COMMON_URL, LoginAPI.getCommonURL(app));
    }
}
