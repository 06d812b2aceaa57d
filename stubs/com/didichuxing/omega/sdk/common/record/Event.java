/*
 * Stand-in for the Omega analytics SDK's event record: a name and its attributes, kept on this
 * machine (see OmegaSDK).
 */
package com.didichuxing.omega.sdk.common.record;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.LinkedHashMap;
import java.util.Map;

public class Event {
    private final String eventId;
    private final long time;
    private final Map<String, Object> attrs = new LinkedHashMap<String, Object>();
    private static Context context;

    public Event(String eventId) {
        this.eventId = eventId;
        this.time = System.currentTimeMillis();
    }

    /** Context used by putNetType to read the network state. */
    public static void setContext(Context appContext) {
        context = appContext;
    }

    public String getEventId() {
        return eventId;
    }

    public long getTime() {
        return time;
    }

    public void putAttr(String key, Object value) {
        attrs.put(key, value);
    }

    public void putAllAttrs(Map<String, Object> values) {
        if (values != null) {
            attrs.putAll(values);
        }
    }

    public Object getAttr(String key) {
        return attrs.get(key);
    }

    public Map<String, Object> getAllAttrs() {
        return attrs;
    }

    /** Adds the current network type ("WIFI", "MOBILE", ... or "NONE") as attribute "net". */
    public void putNetType() {
        String type = "UNKNOWN";
        if (context != null) {
            try {
                ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
                type = info == null || !info.isConnected() ? "NONE" : info.getTypeName();
            } catch (Exception e) {
                type = "UNKNOWN";
            }
        }
        attrs.put("net", type);
    }

    @Override
    public String toString() {
        return eventId + " " + attrs;
    }
}
