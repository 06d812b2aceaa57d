package com.tencent.wxop.stat;

import android.content.Context;
import android.telephony.TelephonyManager;

/**
 * Stand-in for Tencent's statistics SDK (wxop.stat, not served by a registry): the device's
 * network facts that events carry.
 */
public class NetworkManager {
    private static NetworkManager instance;
    private final Context context;

    private NetworkManager(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static synchronized NetworkManager getInstance(Context context) {
        if (instance == null) {
            instance = new NetworkManager(context);
        }
        return instance;
    }

    /**
     * The SIM's carrier name, or "" without a telephony service.
     */
    public String getCarrierName() {
        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String name = manager == null ? null : manager.getSimOperatorName();
        return name == null ? "" : name;
    }
}
