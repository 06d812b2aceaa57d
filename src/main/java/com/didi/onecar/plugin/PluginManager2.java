/*
 * Process-wide registry that maps factory ids to plugin entrances. An entrance is either
 * registered directly or built lazily by a registered PluginEntranceCreator the first time
 * getEntrance asks for its id. Creation is attempted at most once per id. The plugin name given to
 * the creator comes from ConfigManager, then from the local name map, which starts with the "sofa"
 * entry, and finally from a fixed passenger prefix plus the id. The entrances monitor guards the
 * entrance cache and the attempt flags.
 */
package com.didi.onecar.plugin;

import android.content.Context;
import android.text.TextUtils;

import com.didi.onecar.plugin.config.ConfigManager;

import java.util.LinkedHashMap;
import java.util.Map;

public final class PluginManager2 {

    private static PluginManager2 instance;

    private static final String SOFA_PLUGIN_NAME = "com.didi.onecar.plugin.sofa";
    private static final String PASSENGER_PLUGIN_PREFIX = "com.didi.onecar.passenger.plugin.";

    private Context context;

    private Map<String, IPluginEntrance> entrances = new LinkedHashMap<>();
    private Map<String, PluginEntranceCreator> factories = new LinkedHashMap<>();
    private Map<String, Boolean> loadAttempted = new LinkedHashMap<>();
    private Map<String, String> pluginNames = new LinkedHashMap<>();

    private PluginManager2(Context context) {
        pluginNames.put("sofa", SOFA_PLUGIN_NAME);
        // Keeps the application context taken from whatever context the first caller passes.
        this.context = context.getApplicationContext();
    }

    /**
     * Only the first call constructs the instance; the context argument of later calls is ignored.
     */
    public static PluginManager2 getInstance(Context context) {
        if (instance == null) {
            synchronized (PluginManager2.class) {
                if (instance == null) {
                    instance = new PluginManager2(context);
                }
            }
        }
        return instance;
    }

    public IPluginEntrance getEntrance(String factoryId) {
        if (TextUtils.isEmpty(factoryId)) {
            return null;
        }

        IPluginEntrance entrance = null;
        PluginEntranceCreator factory = null;
        synchronized (entrances) {
            entrance = entrances.get(factoryId);
            if (entrance != null) {
                return entrance;
            }

            // After one attempt an id whose creator returned null keeps returning null unless
            // registerEntrance supplies one.
            Boolean attempted = loadAttempted.get(factoryId);
            if (attempted != null && attempted) {
                return null;
            }

            factory = factories.get(factoryId);
            if (factory == null) {
                return null;
            }
        }

        // Names are resolved and the entrance is created outside the lock. For example, with no
        // config value, "sofa" resolves to SOFA_PLUGIN_NAME and "taxi" to
        // "com.didi.onecar.passenger.plugin.taxi".
        String pluginName = ConfigManager.getInstance().getValue(factoryId);
        if (TextUtils.isEmpty(pluginName)) {
            pluginName = pluginNames.get(factoryId);
        }
        if (TextUtils.isEmpty(pluginName)) {
            pluginName = PASSENGER_PLUGIN_PREFIX + factoryId;
        }
        IPluginEntrance newEntrance = factory.createEntrance(context, factoryId, pluginName);

        synchronized (entrances) {
            loadAttempted.put(factoryId, true);
            // Another thread may have stored an entrance meanwhile; that stored one is kept and
            // the newly created one is dropped.
            entrance = entrances.get(factoryId);
            if (entrance == null) {
                entrance = newEntrance;
            }

            if (entrance != null) {
                entrances.put(factoryId, entrance);
            }
        }

        return entrance;
    }

    public boolean registerEntrance(String factoryId, IPluginEntrance entrance) {
        if (TextUtils.isEmpty(factoryId) || entrance == null) {
            return false;
        }

        synchronized (entrances) {
            // Replaces any entrance already stored under this id.
            entrances.put(factoryId, entrance);
        }
        return true;
    }

    public boolean registerEntranceCreator(String factoryId, PluginEntranceCreator factory) {
        if (TextUtils.isEmpty(factoryId) || factory == null) {
            return false;
        }

        synchronized (factories) {
            factories.put(factoryId, factory);
        }
        return true;
    }

    public Map<String, String> getPluginNames() {
        // Returns a copy, so callers' edits do not change the registry's names.
        return new LinkedHashMap<>(pluginNames);
    }

    public String getPluginName(String key) {
        return pluginNames.get(key);
    }

    public void putPluginName(String key, String value) {
        pluginNames.put(key, value);
    }
}
