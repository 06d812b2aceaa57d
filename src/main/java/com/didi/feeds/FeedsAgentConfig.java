/*
 * Holds a lazily created single instance whose map of path-to-agent strings is read once from the
 * "params" object of an Apollo toggle experiment. The map is only filled in the constructor, so
 * later toggle changes are not seen by this instance.
 */
package com.didi.feeds;

import android.util.Log;

import com.didichuxing.apollo.sdk.Apollo;
import com.didichuxing.apollo.sdk.IToggle;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONObject;

class FeedsAgentConfig {
    private static final String CONFIG_TOGGLE_KEY = "feeds_agent_config";
    public static final String TAG = "Feeds";

    private HashMap<String, String> config;

    static FeedsAgentConfig getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private FeedsAgentConfig() {
        loadConfig();
    }

    /**
     * Config stays null when the toggle is off, has no params, or parsing fails. An empty params
     * object also counts as disabled.
     */
    boolean isEnabled() {
        return config != null && !config.isEmpty();
    }

    HashMap<String, String> getConfig() {
        return config;
    }

    private void loadConfig() {
        final IToggle toggle = Apollo.getToggle(CONFIG_TOGGLE_KEY, false);
        if (toggle.allow()) {
            try {
                JSONObject params = toggle.getExperiment().toJsonObject().optJSONObject("params");
                if (params != null) {
                    HashMap<String, String> map = new HashMap<>();
                    Iterator<String> keys = params.keys();
                    while (keys.hasNext()) {
                        String key = keys.next();
                        // A non-string value makes the cast throw, which goes to the catch before
                        // config is assigned, so the whole map is dropped.
                        String val = (String) params.get(key);
                        map.put(key, val);
                        Log.d(TAG, "key: " + key + " value:" + val);
                    }
                    config = map;
                }
            } catch (Exception e) {
                Log.e(TAG, "", e);
            }
        }
    }

    /**
     * The holder class is initialized on the first getInstance call, and the JVM's
     * class-initialization locking creates INSTANCE exactly once.
     */
    private static class InstanceHolder {
        private static final FeedsAgentConfig INSTANCE = new FeedsAgentConfig();
    }
}
