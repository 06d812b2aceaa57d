package com.didi.common.map.adapter.googlemapadapter.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;

import com.didi.common.map.internal.IMapApiDelegate;
import com.didi.product.br.R;

/**
 * The Google vendor's api entry, loaded by name in IMapApiDelegateFactory: Google Maps is usable
 * when its map classes are present.
 */
public class GoogleApiAvailability implements IMapApiDelegate {

    /** Google Maps can be used. */
    public static final int SUCCESS = 0;
    /** The Google Maps classes are missing. */
    public static final int SERVICE_MISSING = 1;

    private static final GoogleApiAvailability INSTANCE = new GoogleApiAvailability();

    private GoogleApiAvailability() {
    }

    public static GoogleApiAvailability getInstance() {
        return INSTANCE;
    }

    @Override
    public int isGooglePlayServicesAvailable(Context context) {
        try {
            Class.forName("com.google.android.gms.maps.GoogleMap");
            return SUCCESS;
        } catch (ClassNotFoundException e) {
            return SERVICE_MISSING;
        }
    }

    /**
     * A dialog telling the user Google Maps is missing; null for SUCCESS or an unknown code.
     */
    @Override
    public Dialog getErrorDialog(Activity activity, int errorCode, int requestCode) {
        if (activity == null || errorCode != SERVICE_MISSING) {
            return null;
        }
        return new AlertDialog.Builder(activity)
                .setMessage(R.string.map_google_services_missing)
                .create();
    }
}
