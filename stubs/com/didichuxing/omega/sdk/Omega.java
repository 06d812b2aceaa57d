/*
 * Stand-in for the Omega analytics SDK's short facade; forwards to OmegaSDK, which keeps the
 * events on this machine.
 */
package com.didichuxing.omega.sdk;

import com.didichuxing.omega.sdk.common.record.Event;
import com.didichuxing.omega.sdk.init.OmegaSDK;

import java.util.Map;

public final class Omega {
    private Omega() {
    }

    public static Event newEvent(String eventId) {
        return new Event(eventId);
    }

    public static void trackEvent(Event event) {
        OmegaSDK.trackEvent(event);
    }

    public static void trackEvent(String eventId) {
        OmegaSDK.trackEvent(eventId);
    }

    public static void trackEvent(String eventId, Map<String, Object> attrs) {
        OmegaSDK.trackEvent(eventId, attrs);
    }

    /** A counter is tracked as an event named after it. */
    public static void trackCounter(String counterName) {
        OmegaSDK.trackEvent(counterName);
    }
}
