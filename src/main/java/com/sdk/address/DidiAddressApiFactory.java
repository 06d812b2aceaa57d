package com.sdk.address;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.sdk.address.address.DidiAddressTheme;

/**
 * Makes the address component's entry point (IDidiAddressApi), and tells its open pages that the
 * user logged out.
 */
public class DidiAddressApiFactory {

    /** the local broadcast the address page drops the user's home and company on */
    static final String ACTION_LOGOUT = "sdk_address_logout_broadcast_action";

    private DidiAddressApiFactory() {
    }

    public static IDidiAddressApi createDidiAddress(Context context) {
        return createDidiAddress(context, null);
    }

    /**
     * With a theme the started pages take its colours; null leaves their own.
     */
    public static IDidiAddressApi createDidiAddress(Context context, DidiAddressTheme theme) {
        if (context == null) {
            throw new NullPointerException("context is null");
        }
        return new AddressApiImpl(theme);
    }

    /**
     * The user logged out: an open address page forgets the cached home and company.
     */
    public static void logout(Context context) {
        if (context == null) {
            return;
        }
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(ACTION_LOGOUT));
    }
}
