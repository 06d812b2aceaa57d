/*
 * Checks that the manifest registers MiPushReceiver, and only it, for the push RECEIVE_MESSAGE
 * action in this app's package. It then hands the receiver that intent to show onReceive takes an
 * empty message without throwing.
 */
package com.didi.beatles.push;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MiPushReceiverTest {

    @Test
    public void theManifestHandsXiaomiPushMessagesToIt() {
        Application application = RuntimeEnvironment.getApplication();
        Intent message = new Intent("com.xiaomi.mipush.RECEIVE_MESSAGE").setPackage(application.getPackageName());
        // Robolectric matches the intent against the receivers declared in the merged manifest.
        List<BroadcastReceiver> receivers = shadowOf(application).getReceiversForIntent(message);
        assertEquals(1, receivers.size());
        assertEquals(MiPushReceiver.class, receivers.get(0).getClass());
        receivers.get(0).onReceive(application, message);
    }
}
