/*
 * Keeps the current plugin configuration: business configs keyed by data name, free-form string
 * values, and a product registry that always holds the built-in defaults. replaceConfig swaps all
 * three under the instance lock, seeds the registry with the defaults again, then adds the new
 * entries. After that it posts the (name, id) pair of each business to the registered listeners on
 * the UI thread. getConfig resolves a component through up to four scopes, and the by-key and
 * by-id getters read the product registry.
 */
package com.didi.onecar.plugin.config;

import android.text.TextUtils;
import android.util.Pair;

import com.didi.onecar.util.Logger2;
import com.didi.sdk.util.UiThreadHandler;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ConfigManager {
    private static volatile ConfigManager instance;

    /**
     * These entries are added again after every clear, so a product lookup for one of these names
     * or ids can still succeed even when a new config omits it.
     */
    private static final List<PluginConfigRegistry.PluginConfigEntry> PRODUCTS
            = Collections.unmodifiableList(createDefaultProducts());

    /**
     * Keyed by data name. The entry under "global" supplies the fallback scopes that getConfig
     * uses for every data name.
     */
    private Map<String, BusinessConfig> configs;
    private Map<String, String> values;
    private PluginConfigRegistry productStore;

    private final List<ConfigListener> listeners;

    private ConfigManager() {
        configs = new LinkedHashMap<>();
        values = new LinkedHashMap<>();
        productStore = new PluginConfigRegistry();
        productStore.addEntries(PRODUCTS);
        listeners = new ArrayList<>();
    }

    /**
     * The double-checked lock relies on the volatile field, so other threads see a fully built
     * instance.
     */
    public static ConfigManager getInstance() {
        if (instance == null) {
            synchronized (ConfigManager.class) {
                if (instance == null) {
                    instance = new ConfigManager();
                }
            }
        }

        return instance;
    }

    /**
     * Looks up a component: first in the business scope for the id, then its default scope,
     * then the global scope for the id, then the global default scope.
     */
    public ComponentInfo getConfig(String bizName, String dataName, int id) {
        // Only the two map reads are taken under the lock. Example for id 260: it tries config
        // scope 260, then config scope Integer.MAX_VALUE, then global scope 260, then global scope
        // Integer.MAX_VALUE, and returns null if none holds bizName.
        BusinessConfig config = null;
        BusinessConfig globalConfig = null;
        ComponentInfo info = null;
        synchronized (this) {
            config = configs.get(dataName);
            globalConfig = configs.get("global");
        }

        // Neither the data name nor "global" is configured, so there is nothing to search.
        if (config == null && globalConfig == null) {
            return null;
        }

        // Only this first step falls back to ComponentConfigManager, and only when the id scope
        // exists but has no entry for bizName. If the scope itself is missing, there is no
        // fallback here.
        ConfigScope scope = config != null ? config.scopes.get(id) : null;
        if (scope != null) {
            info = scope.componentInfos.get(bizName) != null ? scope.componentInfos.get(bizName)
                    : ComponentConfigManager.getInstance().getComponent(bizName);
        }
        if (info != null) {
            Logger2.e("plugincfg", "query config " + info);
            return info;
        }
        scope = config != null ? config.scopes.get(Integer.MAX_VALUE) : null;
        if (scope != null) {
            info = scope.componentInfos.get(bizName);
        }
        if (info != null) {
            return info;
        }

        scope = globalConfig != null ? globalConfig.scopes.get(id) : null;
        if (scope != null) {
            info = scope.componentInfos.get(bizName);
        }
        if (info != null) {
            return info;
        }

        scope = globalConfig != null ? globalConfig.scopes.get(Integer.MAX_VALUE) : null;
        if (scope != null) {
            info = scope.componentInfos.get(bizName);
        }

        return info;
    }

    public String getValue(String key) {
        // A null or empty key returns null without reading the map.
        if(TextUtils.isEmpty(key)) {
            return null;
        }
        synchronized (this) {
            return values.get(key);
        }
    }

    public void replaceConfig(GlobalConfig newConfig) {
        synchronized (this) {
            // Clearing and refilling under the same lock means getConfig and getValue never see a
            // half-replaced state. A null newConfig leaves only the built-in products.
            configs.clear();
            values.clear();
            productStore.clear();
            productStore.addEntries(PRODUCTS);

            Logger2.e("plugincfg", "read config file finish and start replace ...");
            if (newConfig != null) {
                if (newConfig.businesses != null && !newConfig.businesses.isEmpty()) {
                    configs.putAll(newConfig.businesses);
                    productStore.addEntries(toProducts(newConfig.businesses.values()));
                }
                if (newConfig.values != null && !newConfig.values.isEmpty()) {
                    values.putAll(newConfig.values);
                }
            }
            // Posted while the lock is held, but the listeners run later on the UI thread and see
            // the state at that time.
            postConfigChanged(newConfig);
        }
    }

    private void postConfigChanged(GlobalConfig newConfig) {
        // State was already cleared above, yet listeners are not told about it when the new config
        // has no businesses.
        if (newConfig == null || newConfig.businesses == null || newConfig.businesses.isEmpty()) {
            return;
        }

        Collection<BusinessConfig> businessConfigs = newConfig.businesses.values();
        if (businessConfigs.isEmpty()) {
            return;
        }

        // Null BusinessConfig values are skipped, so the list can be shorter than the map.
        final List<Pair<String, Integer>> pairs = new ArrayList<>();
        for (BusinessConfig bc : businessConfigs) {
            if (bc != null) {
                pairs.add(new Pair<>(bc.name, bc.id));
            }
        }
        UiThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                notifyListeners(pairs);
            }
        });
    }

    /**
     * Null configs become null entries in toProduct, and those are dropped here.
     */
    private List<PluginConfigRegistry.PluginConfigEntry> toProducts(Collection<BusinessConfig> configs) {
        if (configs == null) {
            return null;
        }

        List<PluginConfigRegistry.PluginConfigEntry> products = new ArrayList<>();
        for (BusinessConfig config : configs) {
            PluginConfigRegistry.PluginConfigEntry product = toProduct(config);
            if (product != null) {
                products.add(product);
            }
        }

        return products;
    }

    private PluginConfigRegistry.PluginConfigEntry toProduct(BusinessConfig config) {
        if (config == null) {
            return null;
        }

        return new PluginConfigRegistry.PluginConfigEntry(config.id, config.name, config.pluginPackage, config.pluginClassName);
    }

    /**
     * Checks data-name keys in configs, not the product names held by productStore.
     */
    public boolean hasConfig(String key) {
        return configs.containsKey(key);
    }

    /**
     * A lookup that finds nothing gives "" here and in the other getters that return strings,
     * while getIdByKey gives -1.
     */
    public String getNameByKey(String key) {
        PluginConfigRegistry.PluginConfigEntry entry = productStore.getByName(key);
        return entry != null ? entry.pluginPackage : "";
    }

    public int getIdByKey(String key) {
        PluginConfigRegistry.PluginConfigEntry entry = productStore.getByName(key);
        return entry != null ? entry.id : -1;
    }

    public String getCodeByKey(String key) {
        PluginConfigRegistry.PluginConfigEntry entry = productStore.getByName(key);
        return entry != null ? entry.pluginClassName : "";
    }

    public String getNameById(int id) {
        PluginConfigRegistry.PluginConfigEntry entry = productStore.getById(id);
        return entry != null ? entry.pluginPackage : "";
    }

    public String getKeyById(int id) {
        PluginConfigRegistry.PluginConfigEntry entry = productStore.getById(id);
        return entry != null ? entry.name : "";
    }

    /**
     * Arrays.asList gives a fixed-size view, and PRODUCTS wraps it as unmodifiable.
     */
    private static List<PluginConfigRegistry.PluginConfigEntry> createDefaultProducts() {
        PluginConfigRegistry.PluginConfigEntry[] products = {
                new PluginConfigRegistry.PluginConfigEntry(260, "flash", "flash", "<flash-plugin-key>"),
                new PluginConfigRegistry.PluginConfigEntry(258, "premium", "premium", "<premium-plugin-key>"),
                new PluginConfigRegistry.PluginConfigEntry(276, "firstclass", "firstclass", "<firstclass-plugin-key>"),
                new PluginConfigRegistry.PluginConfigEntry(307, "unitaxi", "unitaxi", "<unitaxi-plugin-key>"),
                new PluginConfigRegistry.PluginConfigEntry(273, "sofa", "sofa", "<sofa-plugin-key>"),
                new PluginConfigRegistry.PluginConfigEntry(261, "driverservice", "driverservice", "<driverservice-plugin-key>"),
                new PluginConfigRegistry.PluginConfigEntry(309, "ofo", "ofo", "<ofo-plugin-key>"),
        };
        return Arrays.asList(products);
    }

    public interface ConfigListener {
        void onConfigChanged(List<Pair<String, Integer>> businessKeys);
    }

    public void addListener(ConfigListener listener) {
        if (listener == null) {
            return;
        }

        // The contains check uses equals, so adding an equal listener twice registers it only
        // once.
        synchronized (listeners) {
            if (!listeners.contains(listener)) {
                listeners.add(listener);
            }
        }
    }

    public void removeListener(ConfigListener listener) {
        synchronized (listeners) {
            listeners.remove(listener);
        }
    }

    /**
     * The listeners are copied under the lock and called outside it, so a callback can add or
     * remove listeners without a ConcurrentModificationException.
     */
    private void notifyListeners(List<Pair<String, Integer>> businessKeys) {
        final ConfigListener[] targetListeners;
        synchronized (listeners) {
            targetListeners = listeners.toArray(new ConfigListener[listeners.size()]);
        }
        for (ConfigListener listener : targetListeners) {
            listener.onConfigChanged(businessKeys);
        }
    }
}
