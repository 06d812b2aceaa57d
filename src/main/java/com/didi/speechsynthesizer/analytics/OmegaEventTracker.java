/*
 * Forwards tracking events to the OmegaSDK when a remote Apollo toggle allows it, and logs each
 * event sent. trackOmegaEvent prefers a prebuilt Event and otherwise sends the event id, label and
 * attributes.
 */
package com.didi.speechsynthesizer.analytics;

import com.didi.speechsynthesizer.data.TrackingEvent;
import com.didi.speechsynthesizer.publicutility.SpeechLogger;
import com.didichuxing.apollo.sdk.Apollo;
import com.didichuxing.apollo.sdk.IToggle;
import com.didichuxing.omega.sdk.common.record.Event;
import com.didichuxing.omega.sdk.init.OmegaSDK;

public class OmegaEventTracker {
    public static void trackOmegaEvent(TrackingEvent trackingEvent) {
        // A null trackingEvent is ignored, and the toggle is consulted on every call.
        if (isShareEnabled() && null != trackingEvent) {
            Event event = trackingEvent.getEvent();
            if (null != event) {
                OmegaSDK.trackEvent(event);
            } else {
                OmegaSDK.trackEvent(trackingEvent.getEventId(), trackingEvent.getEventLabel(), trackingEvent.getAttributes());
            }
            SpeechLogger.logD("omega", "------ omegaEvent =  " + trackingEvent.toString());
        }
    }

    private static boolean isShareEnabled() {
        IToggle toggle = Apollo.getToggle("Android_tts_omega_share_toggle");
        // A missing toggle counts as disabled, so nothing is sent until the toggle exists and
        // allows sharing.
        return (null != toggle) ? toggle.allow() : false;
    }

    public static void trackOmegaEventId(String eventId) {
        if (isShareEnabled()) {
            OmegaSDK.trackEvent(eventId);
            SpeechLogger.logD("omega", "------ eventId =  " + eventId);
        }
    }
}
