/*
 * Asks the connectivity service for the active network and reports whether it is connected or
 * connecting; a null context, a missing service or a runtime failure all count as no network.
 */
package com.didi.sdk.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Network state checks.
 */
public final class NetUtil {
    private NetUtil() {
    }

    /** True when a network is connected (or connecting); false when unknown. */
    public static boolean isAvailable(Context context) {
        if (context == null) {
            return false;
        }
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
            return info != null && info.isConnectedOrConnecting();
        } catch (RuntimeException e) {
            return false;
        }
    }
}
