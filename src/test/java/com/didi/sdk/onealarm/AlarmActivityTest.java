package com.didi.sdk.onealarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;

import android.widget.TextView;

import com.didi.one.login.store.LoginStore;
import com.didi.sdk.app.OneAlarmInit;
import com.didi.sdk.onealarm.view.CountdownButton;
import com.didichuxing.foundation.net.ServerOverride;

import org.junit.Before;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import standin.Call;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class AlarmActivityTest {

    @After
    public void signOut() {
        LoginStore.getInstance().clearToken();
        // a running alarm keeps the app locating in the background (OneAlarmLocateKeeper)
        OneAlarmManager.getInstance().setAlarmState(0);
    }

    @Before
    public void signIn() {
        // the app (OneAlarmInit) sets the alarm up with the signed-in passenger's token
        LoginStore.setToken("token-5");
        OneAlarmInit.init(RuntimeEnvironment.getApplication());
    }

    @Test
    public void theAlarmIsSentWhenTheCountdownEnds() throws Exception {
        AlarmActivity activity = Robolectric.buildActivity(AlarmActivity.class).setup().get();
        CountdownButton button = (CountdownButton) activity.findViewById(com.didi.sdk.onealarm.R.id.onealarm_start_stop_btn);
        Call alarm = tapAndAwaitTheAlarm(button);
        assertEquals("token-5", alarm.param("token"));
        assertEquals("0", alarm.param("product"));
        // the alarm runs: the button now offers "I am safe now"
        assertEquals(CountdownButton.State.COMPLETE, button.getState());
        assertEquals(activity.getString(com.didi.sdk.onealarm.R.string.onealarm_alread_safe), button.getText().toString());
        assertEquals(activity.getString(com.didi.sdk.onealarm.R.string.onealarm_title2),
                ((TextView) activity.findViewById(com.didi.sdk.onealarm.R.id.onealarm_title)).getText().toString());
    }

    @Test
    public void anAlarmThatFailedToSendIsSentWhenTheButtonIsTappedAgain() throws Exception {
        AlarmActivity activity = Robolectric.buildActivity(AlarmActivity.class).setup().get();
        CountdownButton button = (CountdownButton) activity.findViewById(com.didi.sdk.onealarm.R.id.onealarm_start_stop_btn);
        // the first alarm finds no server
        System.setProperty(ServerOverride.PROPERTY, "http://127.0.0.1:1");
        try {
            button.performClick();
            long end = System.currentTimeMillis() + 30000;
            while (activity.getSupportFragmentManager().findFragmentByTag("showAlarmFailDialog") == null
                    && System.currentTimeMillis() < end) {
                ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
                Thread.sleep(5);
            }
        } finally {
            StandInServer.start();
        }
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("showAlarmFailDialog"));
        assertEquals(0, OneAlarmManager.getInstance().getAlarmState());
        assertEquals(activity.getString(com.didi.sdk.onealarm.R.string.onealarm_onealarm), button.getText().toString());

        Call before = StandInServer.start().lastCall("/passenger/alarm");
        Call alarm = tapAndAwaitTheAlarm(button);
        assertNotSame(before, alarm);
        assertEquals("token-5", alarm.param("token"));
        assertEquals(CountdownButton.State.COMPLETE, button.getState());
    }

    /** Taps the button and waits for the alarm to run; returns the alarm call the server got. */
    private static Call tapAndAwaitTheAlarm(CountdownButton button) throws Exception {
        button.performClick();
        long end = System.currentTimeMillis() + 30000;
        while (OneAlarmManager.getInstance().getAlarmState() != 1 && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
            Thread.sleep(5);
        }
        assertEquals(1, OneAlarmManager.getInstance().getAlarmState());
        return StandInServer.start().lastCall("/passenger/alarm");
    }
}
