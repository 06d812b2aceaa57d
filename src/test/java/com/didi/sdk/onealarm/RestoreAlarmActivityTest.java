/*
 * Checks that a passenger who comes back while the server still has an alarm running is asked
 * about it and, on answering safe, ends it. The server is primed through its alarm route, then
 * init and checkInAlarm run as the home would. The test waits for RestoreAlarmActivity to be
 * started and builds it from that intent. It then taps the dialog's negative button and waits for
 * a cancel call carrying the same token.
 */
package com.didi.sdk.onealarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.didi.one.login.store.LoginStore;
import com.didi.sdk.app.AppTestSupport;
import com.didi.sdk.app.OneAlarmInit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.net.URL;

import standin.Call;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class RestoreAlarmActivityTest {

    /** The alarm keeps the context it was first set up with: this test's app sets it up anew. */
    @Before
    public void freshAlarm() throws Exception {
        // Setting the private static field instance to null makes the next getInstance() build a
        // new manager with this test's application.
        Field instance = OneAlarmManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    @After
    public void signOut() {
        LoginStore.getInstance().clearToken();
    }

    @Test
    public void aPassengerBackWithAnAlarmRunningWhoIsSafeEndsIt() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        LoginStore.setToken("token-restore");
        // the passenger's alarm still runs on the server
        new URL(StandInServer.start().url() + "/passenger/alarm?token=token-restore&oid=ride-9").openStream().close();
        OneAlarmInit.init(app);
        // as the home does when it opens
        OneAlarmInit.checkInAlarm(app);
        // One-element arrays let the lambdas store what they found, since lambdas can only capture
        // effectively final locals.
        Intent[] asked = new Intent[1];
        assertTrue(AppTestSupport.await(() -> (asked[0] = shadowOf(app).getNextStartedActivity()) != null));
        assertEquals(RestoreAlarmActivity.class.getName(), asked[0].getComponent().getClassName());

        RestoreAlarmActivity screen = Robolectric.buildActivity(RestoreAlarmActivity.class, asked[0]).setup().get();
        Fragment question = screen.getSupportFragmentManager().findFragmentByTag("RestoreAlarmActivity");
        question.getView().findViewById(com.didi.passenger.sdk.R.id.core_alert_negative).performClick();

        assertTrue(screen.isFinishing());
        Call[] cancel = new Call[1];
        assertTrue(AppTestSupport.await(() -> (cancel[0] = StandInServer.start().lastCall("/passenger/cancelalarm")) != null
                && "token-restore".equals(cancel[0].param("token"))));
    }
}
