/*
 * Robolectric tests of the lock-screen flow. A screen-off broadcast, once the listener allows it,
 * leads to LockScreenActivity being started; that activity shows over the keyguard, ignores back,
 * raises the static LockScreenReceiver.suppressPickup while shown and clears it when the user
 * leaves. A second test checks that the fragment, moved from arrived back to unarrived, shows the
 * car info and has no arrived view. Because suppressPickup is static, clearPickup resets it after
 * each test.
 */
package com.didi.onecar.component.lockscreen.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;

import com.didi.onecar.component.lockscreen.model.LockScreenWaitBean;
import com.didi.onecar.component.lockscreen.receiver.LockScreenReceiver;
import com.garmetro.guarana.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class LockScreenActivityTest {

    @After
    public void clearPickup() {
        // The flag is static and outlives the test, so resetting it keeps a failed run from
        // blocking the receiver in the next test.
        LockScreenReceiver.suppressPickup = false;
    }

    @Test
    public void theScreenGoingOffShowsTheTripOverTheLockUntilThePassengerLeavesIt() {
        Application app = RuntimeEnvironment.getApplication();
        LockScreenReceiver receiver = new LockScreenReceiver(app);
        // the waiting page's presenter lets the lock screen open
        receiver.setListener(() -> true);
        receiver.onReceive(app, new Intent(Intent.ACTION_SCREEN_OFF));
        // The started activity is looked up only after 500 ms of main-looper time, so work the
        // receiver posts with a delay up to that runs first.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        Intent asked = shadowOf(app).getNextStartedActivity();
        assertEquals(LockScreenActivity.class.getName(), asked.getComponent().getClassName());

        // Building with the intent the receiver asked for gives the activity the same extras it
        // would get in the app; setup runs create, start and resume.
        ActivityController<LockScreenActivity> controller = Robolectric.buildActivity(LockScreenActivity.class, asked).setup();
        LockScreenActivity lock = controller.get();
        int flags = lock.getWindow().getAttributes().flags;
        // Both window flags must be set for the page to appear over the lock and dismiss the
        // keyguard.
        assertTrue((flags & WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED) != 0);
        assertTrue((flags & WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD) != 0);
        // back doesn't close it; while its trip page shows, the screen going off opens no other
        lock.onBackPressed();
        assertFalse(lock.isFinishing());
        assertTrue(LockScreenReceiver.suppressPickup);

        // the passenger leaves (home): it closes, and the next screen off may open it again
        controller.userLeaving();
        assertTrue(lock.isFinishing());
        assertFalse(LockScreenReceiver.suppressPickup);
        // The remaining lifecycle steps are run so the activity is torn down within the test.
        controller.pause().stop().destroy();
    }

    @Test
    public void aDriverWhoIsWaitingAgainAfterArrivingIsShownWithTheCar() {
        // Built without an intent, so the fragment starts from its defaults before the test drives
        // it.
        ActivityController<LockScreenActivity> controller = Robolectric.buildActivity(LockScreenActivity.class).setup();
        LockScreenFragment page = (LockScreenFragment) controller.get().getSupportFragmentManager()
                .findFragmentById(R.id.lock_screen_fragment);
        LockScreenWaitBean bean = new LockScreenWaitBean();
        bean.title = "Your driver has arrived";
        bean.carInfo = "White Civic";
        bean.carNo = "AB1234";
        page.showArrived(bean);
        // the order goes back to waiting for the driver (e.g. on a resume)
        page.showUnarrived(bean);
        View car = controller.get().findViewById(R.id.lock_driver_info);
        assertEquals(View.VISIBLE, car.getVisibility());
        // assertNull, not a visibility check: after going back to unarrived, the arrived view must
        // be gone from the hierarchy.
        assertNull(controller.get().findViewById(R.id.lock_driver_arrived));
        controller.pause().stop().destroy();
    }
}
