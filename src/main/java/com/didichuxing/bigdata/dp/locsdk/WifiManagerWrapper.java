/*
 * Wraps an Android WifiManager so callers can read scan results, connection info and Wi-Fi state,
 * or start scans, with simple accessors falling back to null, false or a default when no manager
 * was given. Platform calls not made directly (active scan, scan-always availability, the
 * Settings.Global scan-always flag) go through Reflect, and exceptions there are swallowed.
 * wifiAccess builds on wifiEnabled and the private connection check.
 */
package com.didichuxing.bigdata.dp.locsdk;

import android.content.ContentResolver;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

import com.didi.hotpatch.Hack;

import java.util.ArrayList;
import java.util.List;

public class WifiManagerWrapper {

    private WifiManager wifiManager;
    private WifiInfo connectionInfo = null;
    private List<ScanResult> scanResults = new ArrayList<ScanResult>();
    private Context context = null;

    public WifiManagerWrapper(Context context, WifiManager wifiManager) {
        this.wifiManager = wifiManager;
        this.context = context;
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {
            }
        }
    }

    public List<ScanResult> getScanResults() {
        if (wifiManager != null)
            return wifiManager.getScanResults();
        else
            return null;
    }

    public WifiInfo getConnectionInfo() {
        if (wifiManager != null)
            return wifiManager.getConnectionInfo();
        else
            return null;
    }

    public int getWifiState() {
        // With no manager this returns 4, the value of WifiManager.WIFI_STATE_UNKNOWN.
        if (wifiManager != null)
            return wifiManager.getWifiState();
        else
            return 4;
    }

    public boolean startScan() {
        if (wifiManager != null)
            return wifiManager.startScan();
        return false;
    }

    public boolean startScanActive() {
        boolean result = false;
        try {
            // The result is compared as text, so a null return becomes "null" and leaves result
            // false, as does any exception.
            Object obj = Reflect.invokeMethod(wifiManager, "startScanActive");
            String val = String.valueOf(obj);
            if (val.equals("true")) {
                result = true;
            }
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * True only when Wi-Fi counts as enabled, Utils.getNetT reports 1 for the active network, and
     * the current connection passes isValidConnection; an exception such as a null connMgr yields
     * false.
     */
    public boolean wifiAccess(ConnectivityManager connMgr) {
        if (wifiManager == null || !wifiEnabled())
            return false;
        boolean accessable = false;
        try {
            NetworkInfo info = connMgr.getActiveNetworkInfo();
            int type = Utils.getNetT(info);
            accessable = type == 1 && isValidConnection(wifiManager.getConnectionInfo());
        } catch (Exception e) {
        }
        return accessable;
    }

    public boolean wifiEnabled() {
        if (wifiManager == null)
            return false;
        boolean enable = false;
        try {
            enable = wifiManager.isWifiEnabled();
        } catch (Exception e) {
        }
        if (enable)
            return true;
        // At SDK 17 or below a disabled radio means not enabled; above it, scan-always
        // availability alone counts as enabled.
        if (Utils.getSdk() <= 17)
            return false;
        try {
            Object obj = Reflect.invokeMethod(wifiManager, "isScanAlwaysAvailable");
            String val = String.valueOf(obj);
            if (val.equals("true")) {
                return true;
            }
        } catch (Exception e) {
            LogHelper.logBamai(e.toString());
        }
        return false;
    }

    /**
     * Only ever switches the setting on: enable=false, a missing manager or context, or SDK 17 and
     * below return without change.
     */
    public void enableWifiAlwaysScan(boolean enable) {
        if (wifiManager == null || context == null) {
            return;
        }
        if (!enable) {
            return;
        }
        if (Utils.getSdk() <= 17) {
            return;
        }
        ContentResolver contentResolver = context.getContentResolver();
        Object[] objects = new Object[]{contentResolver, "wifi_scan_always_enabled"};
        Class<?>[] claz = new Class[]{ContentResolver.class, String.class};
        try {
            Object obj = Reflect.invokeStaticMethod("android.provider.Settings$Global", "getInt", objects, claz);
            // A null result throws on unboxing and is caught below, so nothing is written.
            int enabledStatus = (Integer) obj;
            if (enabledStatus == 0) {
                Reflect.invokeStaticMethod("android.provider.Settings$Global", "putInt", new Object[]{contentResolver, "wifi_scan_always_enabled", 1}, new Class[]{ContentResolver.class, String.class, int.class});
            }
            // Logs the value read before any write, so 0 means it was just switched on.
            LogHelper.logBamai("wifi| always scan :" + enabledStatus);
        } catch (Exception e) {
            LogHelper.logBamai("wifi| always scan Exception :" + e.toString());
        }
    }

    /**
     * Needs non-null info with non-empty SSID and BSSID, and rejects a BSSID that is all zeros or
     * contains " :".
     */
    private boolean isValidConnection(WifiInfo connectionInfo) {
        return connectionInfo != null && !TextUtils.isEmpty(connectionInfo.getBSSID()) && !(connectionInfo.getSSID() == null) &&
                !connectionInfo.getBSSID().equals("00:00:00:00:00:00") && !connectionInfo.getBSSID().contains(" :") &&
                !TextUtils.isEmpty(connectionInfo.getSSID());
    }
}
