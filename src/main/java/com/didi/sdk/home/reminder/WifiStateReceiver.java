/*
 * Turns Wi-Fi system broadcasts into callbacks, and only Wi-Fi enable-state changes reach the
 * single registered WifiStatusChangeListener through dispatchWifiState. Signal-strength broadcasts
 * call getStrength, and network-state broadcasts read the NetworkInfo extra with no further
 * effect. The listener can be set at any time, and state changes arriving while it is null are
 * dropped.
 */
package com.didi.sdk.home.reminder;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

public class WifiStateReceiver extends BroadcastReceiver {

    public WifiStatusChangeListener listener;

    public  void setWifiStatusChangeListener(WifiStatusChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals(WifiManager.RSSI_CHANGED_ACTION)) {
            //signal strength changed
            getStrength(context);
        } else if (intent.getAction().equals(WifiManager.NETWORK_STATE_CHANGED_ACTION)) {//wifi连接上与否
            NetworkInfo info = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
            if (info.getState().equals(NetworkInfo.State.DISCONNECTED)) {
                // 断开wifi,暂不处理
            }
        } else if (intent.getAction().equals(WifiManager.WIFI_STATE_CHANGED_ACTION)) {//wifi打开与否
            // Defaults to WIFI_STATE_DISABLED when the extra is missing.
            int wifistate = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_DISABLED);
            dispatchWifiState(wifistate);
        }
    }

    private void dispatchWifiState(int wifistate) {
        if (listener != null){
            listener.onChanged(wifistate);
        }
    }

    /**
     * Returns 0 when there is no BSSID, otherwise a level from 0 to 4, so a result of 0 alone
     * cannot tell a weak signal from no connection.
     */
    public int getStrength(Context context) {//信号强度
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifiManager.getConnectionInfo();
        if (info.getBSSID() != null) {
            int strength = WifiManager.calculateSignalLevel(info.getRssi(), 5);

            return strength;
        }
        return 0;
    }
}
