/*
 * Gathers device, SIM, Wi-Fi, cell and environment values from SystemUtil into a string-keyed map,
 * which getMap returns as is. Every value is stored as a string, and putEntry turns nulls into
 * empty strings.
 */
package com.didi.sdk.sidebar.http;

import android.content.Context;
import android.net.wifi.WifiInfo;

import com.didi.hotpatch.Hack;
import com.didi.sdk.util.SystemUtil;

import java.util.HashMap;
import java.util.Map;

public class RiskObject {

    private Map<String, String> infoMap;

    public RiskObject(Context context) {
        // With a null context no map is created, so getMap returns null rather than an empty map.
        if (context == null) {
            return;
        }
        // If a failure happens partway, the entries already added stay and the remaining keys are
        // silently left out.
        try {
            infoMap = new HashMap<>();

            putEntry(infoMap, "imei", SystemUtil.getIMEI(context));
            putEntry(infoMap, "imsi", SystemUtil.getIMSI());
            putEntry(infoMap, "sim", SystemUtil.getPhoneNumber());
            WifiInfo wifiInfo = SystemUtil.getWifiInfo(context);
            // Without Wi-Fi info the three Wi-Fi keys are still present, each holding an empty
            // string.
            putEntry(infoMap, "routeId", wifiInfo == null ? "" : wifiInfo.getSSID());
            putEntry(infoMap, "routeMac", wifiInfo == null ? "" : wifiInfo.getBSSID());
            putEntry(infoMap, "mobileMac", wifiInfo == null ? "" : wifiInfo.getMacAddress());
            putEntry(infoMap, "bsId", SystemUtil.getCellID(context));
            putEntry(infoMap, "regionCode", SystemUtil.getLac(context));
            putEntry(infoMap, "utdId", SystemUtil.getUtDid(context));
            // Boolean results are stored as the strings "true" or "false".
            putEntry(infoMap, "mbRooted", String.valueOf(SystemUtil.isRoot()));
            putEntry(infoMap, "appInSim", String.valueOf(SystemUtil.isRunningOnEmualtor(context)));
        } catch (Exception e) {
            //ignore exception
        }
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    public Map<String, String> getMap() {
        return infoMap;
    }

    /**
     * Replaces a null value with an empty string, so every key that is reached maps to a non-null
     * value.
     */
    private void putEntry(Map<String, String> map, String key, String value) {
        if (value == null) {
            value = "";
        }
        map.put(key, value);
    }
}
