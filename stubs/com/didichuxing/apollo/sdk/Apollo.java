/*
 * Stand-in for the Apollo feature-toggle SDK: the toggles come from the settings file that ships
 * with the app, the classpath resource apollo/toggles.json:
 *   {"toggles": {"name": {"allow": true, "params": {"key": value, ...}}, ...}}
 * A toggle the file does not name has an empty name and is off (or takes the default the caller
 * gives), with no parameters. Nothing is fetched from a server.
 */
package com.didichuxing.apollo.sdk;

import com.didichuxing.apollo.sdk.log.LogUtils;
import com.didichuxing.apollo.sdk.observer.OnToggleStateChangeListener;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public final class Apollo {
    static final String SETTINGS = "apollo/toggles.json";

    private static JSONObject toggles;
    private static final List<OnToggleStateChangeListener> LISTENERS = new ArrayList<OnToggleStateChangeListener>();

    private Apollo() {
    }

    public static IToggle getToggle(String name) {
        return getToggle(name, false);
    }

    /** The named toggle; one the settings do not name has no name and is on only when defaultAllow is. */
    public static IToggle getToggle(String name, boolean defaultAllow) {
        JSONObject entry = name == null ? null : toggles().optJSONObject(name);
        if (entry == null) {
            return new Toggle("", defaultAllow, new JSONObject());
        }
        JSONObject params = entry.optJSONObject("params");
        return new Toggle(name, entry.optBoolean("allow", false), params == null ? new JSONObject() : params);
    }

    /** {"name": ..., "allow": 0 or 1, "params": {...}} of the named toggle. */
    public static JSONObject getJsonToggle(String name) {
        Toggle toggle = (Toggle) getToggle(name);
        JSONObject json = new JSONObject();
        try {
            json.put("name", name);
            json.put("allow", toggle.allow() ? 1 : 0);
            json.put("params", toggle.params);
        } catch (JSONException e) {
            LogUtils.e("toggle to json: " + e);
        }
        return json;
    }

    public static void addToggleStateChangeListener(OnToggleStateChangeListener listener) {
        synchronized (LISTENERS) {
            if (listener != null && !LISTENERS.contains(listener)) {
                LISTENERS.add(listener);
            }
        }
    }

    public static void removeToggleStateChangeListener(OnToggleStateChangeListener listener) {
        synchronized (LISTENERS) {
            LISTENERS.remove(listener);
        }
    }

    /** Reads the settings file again; the listeners hear of it when any toggle changed. */
    public static void reload() {
        JSONObject before;
        JSONObject after;
        synchronized (Apollo.class) {
            before = toggles;
            toggles = null;
            after = toggles();
        }
        if (before != null && before.toString().equals(after.toString())) {
            return;
        }
        OnToggleStateChangeListener[] listeners;
        synchronized (LISTENERS) {
            listeners = LISTENERS.toArray(new OnToggleStateChangeListener[LISTENERS.size()]);
        }
        for (OnToggleStateChangeListener listener : listeners) {
            listener.onStateChanged();
        }
    }

    private static synchronized JSONObject toggles() {
        if (toggles == null) {
            toggles = read();
        }
        return toggles;
    }

    private static JSONObject read() {
        InputStream in = Apollo.class.getClassLoader() == null ? null
                : Apollo.class.getClassLoader().getResourceAsStream(SETTINGS);
        if (in == null) {
            LogUtils.d("no " + SETTINGS + ": every toggle is off");
            return new JSONObject();
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            JSONObject all = new JSONObject(out.toString("UTF-8"));
            JSONObject found = all.optJSONObject("toggles");
            return found == null ? new JSONObject() : found;
        } catch (IOException | JSONException e) {
            LogUtils.e("bad " + SETTINGS + ": " + e);
            return new JSONObject();
        } finally {
            try {
                in.close();
            } catch (IOException ignored) {
            }
        }
    }

    private static final class Toggle implements IToggle, IExperiment {
        private final String name;
        private final boolean allow;
        private final JSONObject params;

        Toggle(String name, boolean allow, JSONObject params) {
            this.name = name;
            this.allow = allow;
            this.params = params;
        }

        @Override
        public String getName() {
            return name;
        }

        @Override
        public boolean allow() {
            return allow;
        }

        @Override
        public IExperiment getExperiment() {
            return this;
        }

        @Override
        @SuppressWarnings("unchecked")
        public <T> T getParam(String key, T defaultValue) {
            Object value = key == null ? null : params.opt(key);
            if (value == null || value == JSONObject.NULL) {
                return defaultValue;
            }
            if (defaultValue == null) {
                return (T) value;
            }
            try {
                Object converted;
                if (defaultValue instanceof String) {
                    converted = String.valueOf(value);
                } else if (defaultValue instanceof Boolean) {
                    converted = value instanceof Boolean ? value : Boolean.valueOf(String.valueOf(value));
                } else if (defaultValue instanceof Integer) {
                    converted = value instanceof Number ? ((Number) value).intValue() : Integer.valueOf(String.valueOf(value).trim());
                } else if (defaultValue instanceof Long) {
                    converted = value instanceof Number ? ((Number) value).longValue() : Long.valueOf(String.valueOf(value).trim());
                } else if (defaultValue instanceof Double) {
                    converted = value instanceof Number ? ((Number) value).doubleValue() : Double.valueOf(String.valueOf(value).trim());
                } else if (defaultValue instanceof Float) {
                    converted = value instanceof Number ? ((Number) value).floatValue() : Float.valueOf(String.valueOf(value).trim());
                } else {
                    converted = value;
                }
                return defaultValue.getClass().isInstance(converted) ? (T) converted : defaultValue;
            } catch (NumberFormatException e) {
                return defaultValue;
            }
        }

        @Override
        public JSONObject toJsonObject() {
            JSONObject json = new JSONObject();
            try {
                json.put("name", name);
                json.put("params", params);
            } catch (JSONException e) {
                LogUtils.e("experiment to json: " + e);
            }
            return json;
        }
    }
}
