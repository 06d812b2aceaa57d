/*
 * Checks that WifiStateReceiver passes Wi-Fi on/off broadcasts to its WifiStatusChangeListener and
 * ignores signal-strength broadcasts. The receiver is registered on the application for both
 * actions, three broadcasts are sent in order, and the main looper is idled so they are delivered
 * before the recorded states are compared.
 */
package com.didi.sdk.home.reminder;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.WifiManager;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WifiStateReceiverTest {

    @Test
    public void theWifiSwitchReachesTheListenerAndTheSignalDoesNot() {
        Application app = RuntimeEnvironment.getApplication();
        final List<Integer> states = new ArrayList<Integer>();
        WifiStateReceiver receiver = new WifiStateReceiver();
        receiver.setWifiStatusChangeListener(new WifiStatusChangeListener() {
            @Override
            public void onChanged(int state) {
                states.add(state);
            }
        });
        IntentFilter filter = new IntentFilter(WifiManager.WIFI_STATE_CHANGED_ACTION);
        // The signal action is registered too, so its absence from the recorded states shows that
        // the receiver itself skips it, not the filter.
        filter.addAction(WifiManager.RSSI_CHANGED_ACTION);
        app.registerReceiver(receiver, filter);

        app.sendBroadcast(new Intent(WifiManager.WIFI_STATE_CHANGED_ACTION)
                .putExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_ENABLED));
        app.sendBroadcast(new Intent(WifiManager.RSSI_CHANGED_ACTION));
        // A switch broadcast without its state counts as off.
        app.sendBroadcast(new Intent(WifiManager.WIFI_STATE_CHANGED_ACTION));
        // Broadcasts to a registered receiver are delivered on the main looper; without idling it,
        // the list would still be empty at the check.
        shadowOf(Looper.getMainLooper()).idle();

        // Comparing the list's text checks order and count at once: with the platform values 3 for
        // enabled and 1 for disabled, it must read "[3, 1]", and the signal broadcast adds no
        // entry.
        assertEquals("[" + WifiManager.WIFI_STATE_ENABLED + ", " + WifiManager.WIFI_STATE_DISABLED + "]", states.toString());
        app.unregisterReceiver(receiver);
    }
}
