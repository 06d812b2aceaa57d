/*
 * Checks the update check that UpdateManager.getInstance gives, first with no update published on
 * the server and then with one. idleUntil idles the main looper until a toast appears or a
 * fragment tagged "update" is added. @After withdraws the published update so later tests see
 * none.
 */
package com.didi.sdk.sidebar.setup.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.ViewGroup;

import com.didi.one.login.store.LoginStore;
import com.didi.passenger.sdk.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;
import standin.routes.SidebarRoutes;

@RunWith(RobolectricTestRunner.class)
public class UpdateManagerTest {

    @After
    public void withdraw() {
        SidebarRoutes.publishUpdate(null, null, null);
    }

    /**
     * dialog picks the condition: true waits for the "update" fragment, false for any toast.
     * Either way it stops after 30 seconds and ends with one more idle.
     */
    private static void idleUntil(FragmentActivity activity, boolean dialog) {
        long end = System.currentTimeMillis() + 30000;
        while (System.currentTimeMillis() < end
                && (dialog ? activity.getSupportFragmentManager().findFragmentByTag("update") == null : ShadowToast.shownToastCount() == 0)) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                break;
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** "Check for updates" in the settings: the app is told it is up to date, or offered the new one. */
    @Test
    public void theUpdateCheckTellsTheAppIsLatestOrOffersTheNewVersion() {
        LoginStore.setToken("token-update");
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        UpdateManager manager = UpdateManager.getInstance();
        assertTrue(manager instanceof GuaranaUpdateManager);

        manager.performUpdate(activity, false, null);
        idleUntil(activity, false);
        assertEquals(activity.getString(R.string.app_latest), ShadowToast.getTextOfLatestToast());
        // The check sends the token as a parameter of its /api/update/index call.
        assertEquals("token-update", StandInServer.start().lastCall("/api/update/index").param("token"));

        // The notes are split on "|", so these two notes give two rows below.
        SidebarRoutes.publishUpdate("9.0", "http://127.0.0.1/app.apk", "Faster pick-up|New wallet");
        manager.performUpdate(activity, false, null);
        idleUntil(activity, true);
        Fragment dialog = activity.getSupportFragmentManager().findFragmentByTag("update");
        assertNotNull(dialog);
        ViewGroup news = (ViewGroup) dialog.getView().findViewById(R.id.update_msg_layout);
        assertEquals(2, news.getChildCount());
    }
}
