/*
 * Holds one statistics event in one of two forms: an id and label, filled with attributes through
 * chained put calls, or a ready Omega Event, in which case the id and label stay null.
 */
package com.didi.speechsynthesizer.data;

import com.didichuxing.omega.sdk.common.record.Event;

import java.util.HashMap;
import java.util.Map;

/**
 * One statistics event of the speech synthesizer: either a ready Omega event, or an id with a
 * label and attributes.
 */
public class TrackingEvent {
    private final String eventId;
    private final String eventLabel;
    private final Map<String, Object> attributes = new HashMap<String, Object>();
    private Event event;

    public TrackingEvent(String eventId, String eventLabel) {
        this.eventId = eventId;
        this.eventLabel = eventLabel;
    }

    public TrackingEvent(Event event) {
        this(null, null);
        this.event = event;
    }

    /**
     * Returns this so calls can be chained; a key put twice keeps its last value.
     */
    public TrackingEvent put(String key, Object value) {
        attributes.put(key, value);
        return this;
    }

    public Event getEvent() {
        return event;
    }

    public String getEventId() {
        return eventId;
    }

    public String getEventLabel() {
        return eventLabel;
    }

    /**
     * Returns the live map, so changes the caller makes show up in this event.
     */
    public Map<String, Object> getAttributes() {
        return attributes;
    }

    @Override
    public String toString() {
        return "TrackingEvent{id=" + eventId + ", label=" + eventLabel + ", attributes=" + attributes
                + (event != null ? ", event=" + event : "") + "}";
    }
}
