/*
 * Keeps the shared state of number protection tracking in static fields and sends Omega events;
 * the recorded business id, side and user number go out as the sid, role and phone attributes
 * whenever an event asks for common fields. Each event reads the fields when it is sent, so the
 * record and set calls must come first.
 */
package com.didi.sdk.numsecurity.track;

import android.content.Context;

import com.didi.sdk.numsecurity.api.Model.NumSecurityParams;
import com.didichuxing.omega.sdk.init.OmegaSDK;

import java.util.HashMap;
import java.util.Map;

/**
 * Tracking of number protection (Omega events). An event tracked with its common fields also
 * carries the business id, the side (passenger or driver) and the user's number.
 */
public class TrackManager {
    public static String sBusinessId = "";
    private static boolean sIsPassenger = true;
    private static String sClientPhone = "";
    /**
     * Holds the application context, so it lives as long as the app; it is null until init runs.
     */
    private static Context sContext;

    public static void init(Context context) {
        sContext = context.getApplicationContext();
    }

    public static Context getContext() {
        return sContext;
    }

    public static boolean isPassenger() {
        return sIsPassenger;
    }

    public static void setPassenger(boolean passenger) {
        sIsPassenger = passenger;
    }

    public static void recordBusinessId(String businessId) {
        sBusinessId = businessId == null ? "" : businessId;
    }

    /**
     * A null params keeps the number recorded before; a null number inside it is stored as "".
     */
    public static void recordClientSource(NumSecurityParams params) {
        if (params != null) {
            sClientPhone = params.userMobileNum == null ? "" : params.userMobileNum;
        }
    }

    public static void trackEvent(String eventId) {
        OmegaSDK.trackEvent(eventId);
    }

    public static void trackEvent(String eventId, String label, Map<String, Object> params) {
        trackEvent(eventId, label, params, false);
    }

    public static void trackEvent(String eventId, String label, String key, String value, boolean withCommon) {
        Map<String, Object> params = new HashMap<String, Object>();
        if (key != null && !key.isEmpty()) {
            params.put(key, value);
        }
        trackEvent(eventId, label, params, withCommon);
    }

    /**
     * Common fields are put after the caller's params, so they overwrite them: params {sid: "a"}
     * with sBusinessId "b" sends sid "b".
     */
    public static void trackEvent(String eventId, String label, Map<String, Object> params, boolean withCommon) {
        Map<String, Object> attrs = new HashMap<String, Object>();
        if (params != null) {
            attrs.putAll(params);
        }
        if (withCommon) {
            attrs.put("sid", sBusinessId);
            attrs.put("role", sIsPassenger ? "passenger" : "driver");
            attrs.put("phone", sClientPhone);
        }
        OmegaSDK.trackEvent(eventId, label, attrs);
    }
}
