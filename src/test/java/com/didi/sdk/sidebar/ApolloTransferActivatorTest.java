package com.didi.sdk.sidebar;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.didi.sdk.logging.file.catchlog.SwarmHelper;
import com.didi.sdk.ordernotify.OrderNotifyStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ApolloTransferActivatorTest {

    @Test
    public void theAppsStartCopiesTheOrderNoticeToggleIntoTheStore() {
        // The toggle Entry_BacktoOrder_v5 is on in the settings (the shipped apollo/toggles.json).
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(OrderNotifyStore.orderNotifySwitch(app));
        // The log-catching plug-in reaches the app through its bundle's context.
        assertSame(app, SwarmHelper.getApplication());
    }
}
