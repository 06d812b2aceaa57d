package com.didi.unifiedPay.util;

import com.didichuxing.omega.sdk.init.OmegaSDK;

import java.util.Map;

/**
 * Tracking of the unified pay card, through Omega.
 */
public class OmegaUtils {

    private OmegaUtils() {
    }

    public static void trackEvent(String eventId, String label, Map<String, Object> attrs) {
        OmegaSDK.trackEvent(eventId, label, attrs);
    }
}
