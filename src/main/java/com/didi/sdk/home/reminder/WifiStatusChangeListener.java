/*
 * Receives the raw WifiManager Wi-Fi state integer that WifiStateReceiver forwards.
 */
package com.didi.sdk.home.reminder;

public interface WifiStatusChangeListener {
    void onChanged(int wifistate);
}
