/*
 * Drives the one-tap alarm screen under Robolectric against a local test server, and checks what
 * the countdown button sends, shows and locks. Each test signs in with a fixed token and
 * initializes the alarm before the page is built. The @After clears the token and the shared alarm
 * state, so no alarm carries into the next test. Three private helpers poll the OneAlarmManager
 * singleton's state while pumping the main looper: tapAndAwaitTheAlarm waits for state 1 and
 * returns the server's latest alarm call, cancelTheAlarm confirms the dialog and waits for state
 * 2, and awaitTheNoMicrophoneHint waits for a toast. Tests that change the phone, server toggles
 * or permissions put them back in finally blocks.
 */
package com.didi.sdk.onealarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;

import android.view.View;
import android.widget.TextView;

import com.didi.one.login.store.LoginStore;
import com.didi.sdk.app.OneAlarmInit;
import com.didi.sdk.onealarm.util.AlarmRecordUtil;
import com.didi.sdk.onealarm.view.CountdownButton;
import com.didi.sdk.view.dialog.AlertDialogFragment;
import com.didi.sdk.app.AppTestSupport;
import com.didichuxing.foundation.net.ServerOverride;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import standin.Call;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class AlarmActivityTest {

    /**
     * Runs after every test. The alarm state lives in a singleton, so a test that ends with an
     * alarm running would otherwise hand a live alarm to the next test.
     */
    @After
    public void signOut() {
        LoginStore.getInstance().clearToken();
        // a running alarm keeps the app locating in the background (OneAlarmLocateKeeper)
        OneAlarmManager.getInstance().setAlarmState(0);
    }

    /**
     * The token is set before init because the alarm is set up from the signed-in token. The lock
     * tests re-run init after changing the phone for the same reason.
     */
    @Before
    public void signIn() {
        // the app (OneAlarmInit) sets the alarm up with the signed-in passenger's token
        LoginStore.setToken("token-5");
        OneAlarmInit.init(RuntimeEnvironment.getApplication());
    }

    @Test
    public void theAlarmIsSentWhenTheCountdownEnds() throws Exception {
        // setup() takes the activity through create, start and resume, so the button is laid out
        // and clickable before the tap.
        AlarmActivity activity = Robolectric.buildActivity(AlarmActivity.class).setup().get();
        CountdownButton button = (CountdownButton) activity.findViewById(com.didi.sdk.onealarm.R.id.onealarm_start_stop_btn);
        Call alarm = tapAndAwaitTheAlarm(button);
        // The helper returns the server's last alarm call, so these params show that the tap sent
        // this test's token.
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
            // The poll is bounded by 30 s of wall-clock time. Each pass advances the main looper
            // 100 ms so posted callbacks run, and the short sleep gives the request thread time to
            // finish.
            long end = System.currentTimeMillis() + 30000;
            while (activity.getSupportFragmentManager().findFragmentByTag("showAlarmFailDialog") == null
                    && System.currentTimeMillis() < end) {
                ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
                Thread.sleep(5);
            }
        } finally {
            // StandInServer.start() sits in finally so it runs even when the wait throws; the
            // retry below expects its request to reach that server.
            StandInServer.start();
        }
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("showAlarmFailDialog"));
        // After a failed send the state is back at 0 and the button offers the one-tap alarm
        // again, so a second tap starts afresh.
        assertEquals(0, OneAlarmManager.getInstance().getAlarmState());
        assertEquals(activity.getString(com.didi.sdk.onealarm.R.string.onealarm_onealarm), button.getText().toString());

        // The call seen before the retry is kept. The helper returns the server's last alarm call,
        // which would be this older one if the retry sent nothing, and assertNotSame catches that.
        Call before = StandInServer.start().lastCall("/passenger/alarm");
        Call alarm = tapAndAwaitTheAlarm(button);
        assertNotSame(before, alarm);
        assertEquals("token-5", alarm.param("token"));
        assertEquals(CountdownButton.State.COMPLETE, button.getState());
    }

    @Test
    public void aPageWhoseLockRanOutIsLockedAgainAfterThreeMoreAlarms() throws Exception {
        // The phone is swapped for this test and restored, with init re-run, in finally. The
        // records below are keyed by getPhoneNum() after this init, so both use the same number.
        String phone = LoginStore.getPhone();
        LoginStore.setPhone("5511999990005");
        OneAlarmInit.init(RuntimeEnvironment.getApplication());
        // three alarms nearly 60 hours ago locked the page for the 60 hours the server gives;
        // 75 s of the lock are left
        long lockEnds = System.currentTimeMillis() + 75000;
        // Back-dating the three alarms by 60 h from lockEnds leaves exactly 75 s of lock. For
        // example, now = 0 gives lockEnds = 75000 and then = 75000 − 216000000.
        long then = lockEnds - 60 * 3600 * 1000L;
        // The second value is the 60-hour lock used in the arithmetic above.
        AlarmRecordUtil.saveFusingParam(RuntimeEnvironment.getApplication(), 10, 60);
        AlarmRecordUtil.saveAlarmRecord(RuntimeEnvironment.getApplication(), OneAlarmManager.getInstance().getPhoneNum(), new long[]{then, then, then});
        ActivityController<AlarmActivity> page = Robolectric.buildActivity(AlarmActivity.class).setup();
        try {
            AlarmActivity activity = page.get();
            CountdownButton button = (CountdownButton) activity.findViewById(com.didi.sdk.onealarm.R.id.onealarm_start_stop_btn);
            View lock = activity.findViewById(com.didi.sdk.onealarm.R.id.onealarm_fusing_btn);
            // With 75 s left, the page shows the lock view instead of the button.
            assertEquals(View.VISIBLE, lock.getVisibility());
            // the last minute of the lock starts while the page is briefly paused
            Thread.sleep(Math.max(0, lockEnds - 59000 - System.currentTimeMillis()));
            // Pausing and resuming makes the page look at the lock again. With under a minute
            // left, it shows the button and hides the lock view.
            page.pause().resume();
            assertEquals(View.GONE, lock.getVisibility());
            assertEquals(View.VISIBLE, button.getVisibility());

            // three more alarms, each cancelled: the third cancel locks the page again
            for (int i = 0; i < 3; i++) {
                // Each round waits for state 1, then confirms the cancel and waits for state 2, so
                // the three alarms are recorded one after another.
                tapAndAwaitTheAlarm(button);
                cancelTheAlarm(activity, button);
            }
            assertEquals(View.VISIBLE, lock.getVisibility());
            assertEquals(View.GONE, button.getVisibility());
        } finally {
            // The page is torn down before the phone is restored and init re-run, so later tests
            // start with the original number.
            page.pause().stop().destroy();
            LoginStore.setPhone(phone);
            OneAlarmInit.init(RuntimeEnvironment.getApplication());
        }
    }

    @Test
    public void anAlarmSentAfterACancelledCountdownKeepsRecordingAMinuteAfterTheEarlierCancel() throws Exception {
        // the countdown before an alarm as the server would set it: 3 s
        JSONObject toggles = AppTestSupport.serverToggles();
        // A length of 3 gives a 3 s countdown. The toggles object is changed in place, so the key
        // is removed again in finally.
        toggles.put("emergency_time_switch", new JSONObject().put("allow", true).put("params", new JSONObject().put("length", 3)));
        ActivityController<AlarmActivity> page = Robolectric.buildActivity(AlarmActivity.class).setup();
        try {
            AlarmActivity activity = page.get();
            CountdownButton button = (CountdownButton) activity.findViewById(com.didi.sdk.onealarm.R.id.onealarm_start_stop_btn);
            tapAndAwaitTheAlarm(button);
            cancelTheAlarm(activity, button);

            // "alarm more", but the countdown is tapped away; then the alarm is sent after all
            button.performClick();
            // With a countdown set, the first tap only starts it (PROGRESS). A second tap during
            // it calls the countdown off, leaving state 0 with nothing sent.
            assertEquals(CountdownButton.State.PROGRESS, button.getState());
            button.performClick();
            assertEquals(0, OneAlarmManager.getInstance().getAlarmState());
            // This tap starts a new countdown. The helper's 100 ms looper steps carry it through
            // the 3 s until the alarm is sent.
            tapAndAwaitTheAlarm(button);

            // a minute after the first cancel the alarm still runs
            ShadowLooper.idleMainLooper(60, TimeUnit.SECONDS);
            assertEquals(1, OneAlarmManager.getInstance().getAlarmState());
            assertEquals(CountdownButton.State.COMPLETE, button.getState());
        } finally {
            page.pause().stop().destroy();
            toggles.remove("emergency_time_switch");
        }
    }

    @Test
    public void aPassengerWhoDeniedTheMicrophoneIsToldSoAndTheRecordTimeCountsOnceItDelivers() throws Exception {
        // the passenger denied the microphone when the app asked for it
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.RECORD_AUDIO);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setShouldShowRequestPermissionRationale(Manifest.permission.RECORD_AUDIO, true);
        ActivityController<AlarmActivity> page = Robolectric.buildActivity(AlarmActivity.class).setup();
        try {
            AlarmActivity activity = page.get();
            CountdownButton button = (CountdownButton) activity.findViewById(com.didi.sdk.onealarm.R.id.onealarm_start_stop_btn);
            TextView time = (TextView) activity.findViewById(com.didi.sdk.onealarm.R.id.onealarm_content_record_time);
            tapAndAwaitTheAlarm(button);
            awaitTheNoMicrophoneHint(activity);

            // the passenger allows the microphone, and its audio reaches the recording's file
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
            // Writing three bytes gives the recording's file content, as a working microphone
            // would.
            java.nio.file.Files.write(OneAlarmManager.getInstance().recordManager.getFile().toPath(), new byte[]{1, 2, 3});
            long end = System.currentTimeMillis() + 10000;
            // Waits up to 10 s for the record time to leave 00:00:00.
            while ("00:00:00".equals(time.getText().toString()) && System.currentTimeMillis() < end) {
                ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
                Thread.sleep(5);
            }
            assertNotEquals("00:00:00", time.getText().toString());
        } finally {
            page.pause().stop().destroy();
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                    .setShouldShowRequestPermissionRationale(Manifest.permission.RECORD_AUDIO, false);
        }
    }

    @Test
    public void theLockCountdownGoesOnAfterThePageCameBackFromTheBackground() throws Exception {
        String phone = LoginStore.getPhone();
        LoginStore.setPhone("5511999990005");
        OneAlarmInit.init(RuntimeEnvironment.getApplication());
        // three alarms a minute ago locked the page for the 60 hours the server gives
        long then = System.currentTimeMillis() - 60000;
        AlarmRecordUtil.saveFusingParam(RuntimeEnvironment.getApplication(), 10, 60);
        AlarmRecordUtil.saveAlarmRecord(RuntimeEnvironment.getApplication(), OneAlarmManager.getInstance().getPhoneNum(), new long[]{then, then, then});
        ActivityController<AlarmActivity> page = Robolectric.buildActivity(AlarmActivity.class).setup();
        try {
            TextView lock = (TextView) page.get().findViewById(com.didi.sdk.onealarm.R.id.onealarm_fusing_btn);
            assertEquals(View.VISIBLE, lock.getVisibility());
            // Takes the page into the background and back: pause, stop, restart, start, resume.
            page.pause().stop().restart().start().resume();
            String shown = lock.getText().toString();

            // the countdown moves on a minute after the page came back
            long end = System.currentTimeMillis() + 75000;
            while (shown.equals(lock.getText().toString()) && System.currentTimeMillis() < end) {
                ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
                Thread.sleep(50);
            }
            assertNotEquals(shown, lock.getText().toString());
        } finally {
            page.pause().stop().destroy();
            LoginStore.setPhone(phone);
            OneAlarmInit.init(RuntimeEnvironment.getApplication());
        }
    }

    /** Waits for the recording's timer, which ticks each second, to show the no-microphone hint. */
    private static void awaitTheNoMicrophoneHint(AlarmActivity activity) throws Exception {
        String hint = activity.getString(com.didi.sdk.onealarm.R.string.onealarm_no_audio_permission);
        long end = System.currentTimeMillis() + 10000;
        // Bounded to 10 s. ShadowToast reports only the latest toast, so an earlier toast with
        // other text keeps the loop going.
        while (!hint.equals(ShadowToast.getTextOfLatestToast()) && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(5);
        }
        assertEquals(hint, ShadowToast.getTextOfLatestToast());
    }

    /** Taps "I am safe now", confirms, and waits for the cancel to be answered. */
    private static void cancelTheAlarm(AlarmActivity activity, CountdownButton button) throws Exception {
        button.performClick();
        // Idling runs the click's posted work, so the confirm dialog tagged "AlarmActivity" is in
        // the fragment manager.
        ShadowLooper.idleMainLooper();
        AlertDialogFragment confirm = (AlertDialogFragment) activity.getSupportFragmentManager().findFragmentByTag("AlarmActivity");
        // The positive button confirms the cancel. The core_alert ids come from the passenger
        // SDK's R, not the onealarm R.
        confirm.getView().findViewById(com.didi.passenger.sdk.R.id.core_alert_positive).performClick();
        long end = System.currentTimeMillis() + 30000;
        // Waits up to 30 s for state 2, which this helper treats as a finished cancel.
        while (OneAlarmManager.getInstance().getAlarmState() != 2 && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
            Thread.sleep(5);
        }
        assertEquals(2, OneAlarmManager.getInstance().getAlarmState());
    }

    /** Taps the button and waits for the alarm to run; returns the alarm call the server got. */
    private static Call tapAndAwaitTheAlarm(CountdownButton button) throws Exception {
        // One tap starts the alarm, or the countdown when one is set. The loop advances the looper
        // so either path ends in state 1.
        button.performClick();
        long end = System.currentTimeMillis() + 30000;
        while (OneAlarmManager.getInstance().getAlarmState() != 1 && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
            Thread.sleep(5);
        }
        assertEquals(1, OneAlarmManager.getInstance().getAlarmState());
        // lastCall gives the most recent alarm request the server saw, which may predate this tap.
        // Callers that need a fresh call compare it with an earlier one.
        return StandInServer.start().lastCall("/passenger/alarm");
    }
}
