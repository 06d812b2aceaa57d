package com.didi.sdk.address;

import android.content.Context;

/**
 * Makes the address component's entry point (IDidiAddressApi).
 */
public class DidiAddressApiFactory {

    private DidiAddressApiFactory() {
    }

    public static IDidiAddressApi createDidiAddress(Context context) {
        return createDidiAddress(context, null);
    }

    /**
     * With a theme the started screens take its colours; null leaves their own.
     */
    public static IDidiAddressApi createDidiAddress(Context context, DidiAddressTheme theme) {
        if (context == null) {
            throw new NullPointerException("context is null");
        }
        return new DidiAddressApiImpl(theme);
    }
}
