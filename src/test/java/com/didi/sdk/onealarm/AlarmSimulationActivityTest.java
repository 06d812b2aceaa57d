/*
 * Walks a Chinese-locale passenger through the alarm practice. The path runs from the alarm page's
 * practice button into AlarmSimulationActivity, through a tap that turns the alarm on at once, to
 * the safe dialog that closes it. The test checks that the practice shows the running-alarm screen
 * but sends no alarm call with its token. The fields capture the language and default locale when
 * the test instance is made, so @After can restore both along with the token.
 */
package com.didi.sdk.onealarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;

import com.didi.one.login.store.LoginStore;
import com.didi.sdk.app.OneAlarmInit;
import com.didi.sdk.onealarm.view.CountdownButton;
import com.didi.sdk.sidebar.setup.mutilocale.MultiLocaleHelper;
import com.didi.sdk.sidebar.setup.mutilocale.MultiLocaleStore;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Locale;

import standin.Call;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class AlarmSimulationActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final MultiLocaleHelper locale = MultiLocaleStore.getInstance().getLocaleHelper();
    /**
     * Read before the test switches to zh-CN, so signOut can switch back.
     */
    private final String language = locale.getLocaleCode();
    private final Locale systemLocale = Locale.getDefault();

    @After
    public void signOut() {
        LoginStore.getInstance().clearToken();
        locale.switchLocale(app, language);
        Locale.setDefault(systemLocale);
    }

    @Test
    public void thePracticeGoesThroughTheAlarmWithoutSendingOne() {
        // the practice is offered to passengers who use the app in Chinese
        locale.switchLocale(app, "zh-CN");
        LoginStore.setToken("token-practice");
        OneAlarmInit.init(app);
        AlarmActivity alarm = Robolectric.buildActivity(AlarmActivity.class).setup().get();
        alarm.findViewById(R.id.onealarm_simulation_btn).performClick();
        AlarmSimulationActivity practice = Robolectric.buildActivity(AlarmSimulationActivity.class,
                shadowOf(alarm).getNextStartedActivity()).setup().get();

        CountdownButton button = (CountdownButton) practice.findViewById(R.id.onealarm_start_stop_btn);
        button.performClick();
        // Idling runs the click's posted work. With no countdown set, the button reaches COMPLETE
        // in that one pass.
        shadowOf(Looper.getMainLooper()).idle();
        // the countdown (none set) is over: the screen shows the alarm on, and no alarm went out
        assertEquals(CountdownButton.State.COMPLETE, button.getState());
        assertEquals(practice.getString(R.string.onealarm_alread_safe), button.getText().toString());
        assertEquals(View.VISIBLE, practice.findViewById(R.id.onealarm_record_layout).getVisibility());
        Call alarmCall = StandInServer.start().lastCall("/passenger/alarm");
        // The server may still hold an earlier test's alarm call, so only a call carrying this
        // test's token would count as a sent alarm.
        assertTrue(alarmCall == null || !"token-practice".equals(alarmCall.param("token")));

        // safe: the practice is done, and closing it leaves the screen
        button.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Fragment done = practice.getSupportFragmentManager().findFragmentByTag("AlarmActivity");
        // The done dialog, tagged "AlarmActivity", is closed with its negative button, which
        // finishes the practice.
        done.getView().findViewById(com.didi.passenger.sdk.R.id.core_alert_negative).performClick();
        assertTrue(practice.isFinishing());
    }
}
