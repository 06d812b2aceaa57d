package net.alletec;

import android.app.ActivityThread;
import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import java.util.Locale;

/**
 * The network the device is on now. skipSchedule turns the address scheduling off.
 */
public final class NetworkState {

    public static final int TYPE_NONE = 0;
    public static final int TYPE_WIFI = 1;
    public static final int TYPE_MOBILE = 2;
    public static final int TYPE_OTHER = 3;

    public static volatile boolean skipSchedule;

    private NetworkState() {
    }

    private static NetworkInfo activeNetwork() {
        Application application = ActivityThread.currentApplication();
        if (application == null) {
            return null;
        }
        ConnectivityManager manager = (ConnectivityManager) application.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected() ? info : null;
    }

    /**
     * TYPE_WIFI, TYPE_MOBILE, TYPE_OTHER, or TYPE_NONE without a connected network.
     */
    public static int getNetworkType() {
        NetworkInfo info = activeNetwork();
        if (info == null) {
            return TYPE_NONE;
        }
        return info.getType() == ConnectivityManager.TYPE_WIFI ? TYPE_WIFI
                : info.getType() == ConnectivityManager.TYPE_MOBILE ? TYPE_MOBILE : TYPE_OTHER;
    }

    /**
     * "wifi" on Wi-Fi, the access point name (lower case) on a mobile network, else "unknown".
     */
    public static String getApnName() {
        NetworkInfo info = activeNetwork();
        if (info == null) {
            return "unknown";
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return "wifi";
        }
        String apn = info.getExtraInfo();
        return TextUtils.isEmpty(apn) ? "unknown" : apn.toLowerCase(Locale.US);
    }

    /**
     * The network's type and subtype names, e.g. "MOBILE/LTE"; "" without a network.
     */
    public static String getNetworkInfo() {
        NetworkInfo info = activeNetwork();
        return info == null ? "" : info.getTypeName() + "/" + info.getSubtypeName();
    }

    /**
     * Whether the traffic goes through a proxy set on the device.
     */
    public static boolean isFlagSet() {
        return !TextUtils.isEmpty(System.getProperty("http.proxyHost"));
    }
}
