/*
 * Checks that the fare-confirmation activity shows its fragment in the main container, swallows
 * the back key, and finishes with whichever result the fragment chooses. Two separate launches are
 * needed because each finish call ends its activity.
 */
package com.garmetro.guarana.ui.activity.confirmfare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.KeyEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class ConfirmFareActivityTest {

    @Test
    public void opensWithFragmentAndFinishesWithTheChosenResult() {
        ActivityController<ConfirmFareActivity> controller = Robolectric.buildActivity(ConfirmFareActivity.class,
                ConfirmFareActivity.getIntent(org.robolectric.RuntimeEnvironment.getApplication())).setup();
        ConfirmFareActivity activity = controller.get();
        // Idling the main looper lets pending fragment work run before the container is looked up,
        // so the fragment and its view exist.
        ShadowLooper.idleMainLooper();
        ConfirmFareFragment fragment = (ConfirmFareFragment) activity.getSupportFragmentManager()
                .findFragmentById(com.garmetro.guarana.R.id.main_fragment_container);
        assertTrue(fragment != null && fragment.getView() != null);

        // the back key does not dismiss the screen
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));

        // The "not me" path ends the activity with the fragment's own RESULT_NOT_ME code rather
        // than a platform code.
        fragment.finishWithNotMeResult();
        assertTrue(activity.isFinishing());
        assertEquals(ConfirmFareFragment.RESULT_NOT_ME, org.robolectric.Shadows.shadowOf(activity).getResultCode());

        // A second activity, built without the factory intent, covers the confirm path, which must
        // give RESULT_OK.
        ConfirmFareActivity second = Robolectric.buildActivity(ConfirmFareActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        ((ConfirmFareFragment) second.getSupportFragmentManager()
                .findFragmentById(com.garmetro.guarana.R.id.main_fragment_container)).finishWithConfirmResult();
        assertEquals(Activity.RESULT_OK, org.robolectric.Shadows.shadowOf(second).getResultCode());
    }
}
