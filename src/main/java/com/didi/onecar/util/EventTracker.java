/*
 * Sends analytics events through OmegaSDK and merges a shared set of global attributes into each
 * one. Globals live in a static concurrent map until they are removed or set to null.
 * putGlobalAttr and its two-argument aliases write that map. trackEventWithLabel copies the map,
 * lays the event's own attributes over the copy, and picks the labelled or unlabelled Omega call.
 * The event-sending overloads below all end in trackEventWithLabel.
 */
package com.didi.onecar.util;

import com.didichuxing.omega.sdk.init.OmegaSDK;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Tracks the app's events through Omega. Global attributes (the "g_" keys: page, business, order
 * id) are set by name and go with every event tracked after that, besides the event's own
 * attributes (which win over a global of the same name).
 */
public class EventTracker {

    /**
     * A ConcurrentHashMap cannot hold null keys or values, so the put methods drop null keys and
     * turn a null value into a removal.
     */
    private static final Map<String, Object> GLOBALS = new ConcurrentHashMap<String, Object>();

    /* ---------- global attributes ---------- */

    /**
     * Sets the global attribute; a null value removes it.
     */
    public static void putGlobalAttr(String key, Object value) {
        // Returning early stops a null key from reaching the map, where it would throw a
        // NullPointerException.
        if (key == null) {
            return;
        }
        if (value == null) {
            GLOBALS.remove(key);
        } else {
            GLOBALS.put(key, value);
        }
    }

    public static void removeGlobalAttr(String key) {
        if (key != null) {
            GLOBALS.remove(key);
        }
    }

    public static void putGlobal(String key, Object value) {
        putGlobalAttr(key, value);
    }

    public static void addGlobalParam(String key, Object value) {
        putGlobalAttr(key, value);
    }

    public static void setGlobalParam(String key, Object value) {
        putGlobalAttr(key, value);
    }

    public static void track(String key, Object value) {
        putGlobalAttr(key, value);
    }

    /**
     * This method and track(String, Object) store a global attribute; they do not send an event.
     * Overloads are chosen at compile time, so trackEvent("id", "text") binds here, because a
     * String is not a Map.
     */
    public static void trackEvent(String key, Object value) {
        putGlobalAttr(key, value);
    }

    /**
     * The global attributes now set.
     */
    public static Map<String, Object> getGlobalAttrs() {
        // Returns a copy, so callers read a snapshot and cannot change the globals through it.
        return new HashMap<String, Object>(GLOBALS);
    }

    /* ---------- events ---------- */

    public static void trackEventWithLabel(String eventId, String label, Map<String, Object> attrs) {
        if (eventId == null) {
            return;
        }
        // Globals go in first and the event's attributes are put over them, so the event wins on a
        // shared key. For example, global g_page=home plus event g_page=detail sends detail. A
        // HashMap is used because event attributes may carry null values.
        Map<String, Object> all = new HashMap<String, Object>(GLOBALS);
        if (attrs != null) {
            all.putAll(attrs);
        }
        // An empty label counts as no label and takes the two-argument Omega call.
        if (label != null && label.length() > 0) {
            OmegaSDK.trackEvent(eventId, label, all);
        } else {
            OmegaSDK.trackEvent(eventId, all);
        }
    }

    public static void trackEvent(String eventId) {
        trackEventWithLabel(eventId, null, null);
    }

    public static void track(String eventId) {
        trackEventWithLabel(eventId, null, null);
    }

    @SuppressWarnings("unchecked")
    public static void trackEvent(String eventId, Map attrs) {
        trackEventWithLabel(eventId, null, attrs);
    }

    public static void track(String eventId, Map<String, Object> attrs) {
        trackEventWithLabel(eventId, null, attrs);
    }

    public static void trackEventWithParams(String eventId, Map<String, Object> attrs) {
        trackEventWithLabel(eventId, null, attrs);
    }

    @SuppressWarnings("unchecked")
    public static void trackEventWithExtra(String eventId, String label, Map attrs) {
        trackEventWithLabel(eventId, label, attrs);
    }

    public static void trackEvent(String eventId, String label, Map<String, Object> attrs) {
        trackEventWithLabel(eventId, label, attrs);
    }

    /**
     * An event with one attribute.
     */
    public static void trackEventParam(String eventId, String key, String value) {
        Map<String, Object> attrs = new HashMap<String, Object>();
        // The single key/value pair becomes the event's own attributes, so it overrides a global
        // of the same name.
        attrs.put(key, value);
        trackEventWithLabel(eventId, null, attrs);
    }

    public static void trackEvent(String eventId, String key, String value) {
        trackEventParam(eventId, key, value);
    }

    public static void track(String eventId, String key, String value) {
        trackEventParam(eventId, key, value);
    }
}
