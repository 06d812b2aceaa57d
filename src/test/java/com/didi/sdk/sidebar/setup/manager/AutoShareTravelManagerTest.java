/*
 * Checks AutoShareTravelManager's round trip of the sharing settings. The test changes the state,
 * saves it locally and uploads it, then checks the server's JSON. It then clears the local
 * preferences, resets and inits the manager, and waits for the server's values to come back.
 * Reflection first clears the singleton, so getInstance builds a manager with this test's context.
 */
package com.didi.sdk.sidebar.setup.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.didi.one.login.store.LoginStore;
import com.didi.sdk.sidebar.setup.model.AutoShareTravelReponse;
import com.didi.sdk.sidebar.setup.model.AutoShareTravelState;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.TestCallback;
import standin.routes.SidebarRoutes;

@RunWith(RobolectricTestRunner.class)
public class AutoShareTravelManagerTest {

    @Test
    public void theSharingSettingsSyncToTheServerAndComeBackOnTheNextStart() throws Exception {
        // a manager an earlier test's app made (its travel safety page) keeps that app's settings
        Field instance = AutoShareTravelManager.class.getDeclaredField("instance");
        // The field is private and static, so access is opened and it is set with a null target.
        instance.setAccessible(true);
        instance.set(null, null);
        Context context = RuntimeEnvironment.getApplication();
        LoginStore.setToken("token-share");
        AutoShareTravelManager manager = AutoShareTravelManager.getInstance(context);
        // After reset, sharing is off and the start time is "22:00".
        manager.reset();
        AutoShareTravelState state = manager.getAutoShareState();
        assertFalse(state.mOpen);
        assertEquals("22:00", state.mShareTimeStart);

        // The state object is changed in place. doSaveLocal stores it, and syncToServer uploads
        // it.
        state.mOpen = true;
        state.mShareTimeStart = "21:30";
        TestCallback<AutoShareTravelReponse> upload = new TestCallback<AutoShareTravelReponse>();
        manager.doSaveLocal();
        manager.syncToServer(upload);
        assertEquals(0, upload.await().errno);
        // The server keeps the settings as JSON under "autoshare" and "sharetime_start".
        JsonObject synced = JsonParser.parseString(SidebarRoutes.autoShareSettings("token-share")).getAsJsonObject();
        assertTrue(synced.get("autoshare").getAsBoolean());
        assertEquals("21:30", synced.get("sharetime_start").getAsString());

        // another phone: nothing kept here, the settings come from the server
        context.getSharedPreferences("auto_share_travel_db", Context.MODE_PRIVATE).edit().clear().commit();
        manager.reset();
        manager.init();
        // Right after init, sharing is still off: the server's answer arrives later, on the main
        // looper.
        assertFalse(manager.getAutoShareState().mOpen);
        long end = System.currentTimeMillis() + 30000;
        // Idles the looper until the server's answer turns sharing on, for at most 30 seconds.
        while (!manager.getAutoShareState().mOpen && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(manager.getAutoShareState().mOpen);
        assertEquals("21:30", manager.getAutoShareState().mShareTimeStart);
    }
}
