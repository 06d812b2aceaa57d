package com.didi.sdk.recover;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import com.didi.one.login.store.LoginStore;
import com.didi.sdk.app.AppTestSupport;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import standin.routes.AppRoutes;

@RunWith(RobolectricTestRunner.class)
public class RecoverActivityCallbackTest {

    @After
    public void logOut() {
        AppRoutes.setUnfinishedOrder("recover-token", null, null, 0);
        LoginStore.getInstance().clearToken();
    }

    @Test
    public void aLoggedInPassengerIsSentBackIntoTheUnfinishedOrder() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        LoginStore.setToken("recover-token");
        AppRoutes.setUnfinishedOrder("recover-token", "order-7", "260", 4);
        final List<Intent> received = new ArrayList<Intent>();
        IntentFilter filter = new IntentFilter(AbsRecoverActivityCallback.ACTION_ORDER_RECOVER);
        filter.addDataScheme("OneReceiver");
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                received.add(intent);
            }
        }, filter);

        // The home calls its activity delegates as it is created.
        Activity home = Robolectric.buildActivity(Activity.class).create().get();
        new RecoverActivityCallback().onCreate(home);

        assertTrue(AppTestSupport.await(() -> !received.isEmpty()));
        Intent recover = received.get(0);
        assertEquals("OneReceiver://flash/recover", recover.getDataString());
        assertEquals("order-7", recover.getStringExtra("oid"));
        assertEquals(4, recover.getIntExtra("type", 0));
    }
}
