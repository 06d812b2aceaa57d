/*
 * Receives broadcasts, asks the system LocationManager whether the GPS provider is on, shows that
 * state in a long toast, then passes it to an optional listener. The intent's action and extras
 * are ignored, so every broadcast this receiver gets triggers a fresh check.
 */
package com.didi.sdk.home.reminder;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;

import com.didi.sdk.util.ToastHelper;

public class GpsStatusReceiver extends BroadcastReceiver {

    /**
     * May be null; when it is, broadcasts still produce the toast but nothing else.
     */
    private GpsStatusChangeListener gpsStatusChangeListener;

    public void setGpsStatusChangeListener(GpsStatusChangeListener gpsStatusChangeListener) {
        this.gpsStatusChangeListener = gpsStatusChangeListener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        LocationManager locationManager
                = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // Queries live provider state instead of reading it from the intent, so the value reflects
        // the moment of receipt.
        boolean enabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        showGpsStatus(context, enabled);
    }

    /**
     * The toast is shown before the listener runs and regardless of whether one is set.
     */
    private void showGpsStatus(Context context, boolean enabled) {
        ToastHelper.showLongInfo(context, "GPS enabled - " + enabled);
        if (gpsStatusChangeListener != null) {
            gpsStatusChangeListener.onChanged(enabled);
        }
    }
}
