/*
 * Indexes plugin config entries twice, by name in a HashMap and by id in a SparseArray; addEntry
 * and clear update both together. Entries with an empty name or a non-positive id are dropped
 * silently. Re-adding a name or id replaces only that index's slot. An entry that shares just one
 * key with an older one therefore leaves the older entry reachable through its other key.
 */
package com.didi.onecar.plugin.config;

import android.text.TextUtils;
import android.util.SparseArray;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

class PluginConfigRegistry {

    /**
     * A single entry of the plugin configuration.
     */
    public static final class PluginConfigEntry {
        public int id;
        public String name;
        public String pluginPackage;
        public String pluginClassName;

        public PluginConfigEntry(int id, String name, String pluginPackage, String pluginClassName) {
            this.id = id;
            this.name = name;
            this.pluginPackage = pluginPackage;
            this.pluginClassName = pluginClassName;
        }

        /**
         * The package and class name are not checked, so an entry with empty values for both is
         * still accepted.
         */
        public boolean isInvalid() {
            return TextUtils.isEmpty(name) || id <= 0;
        }
    }

    private Map<String, PluginConfigEntry> entriesByName;
    private SparseArray<PluginConfigEntry> entriesById;

    PluginConfigRegistry() {
        entriesByName = new HashMap<>();
        entriesById = new SparseArray<>();
    }

    public void addEntry(PluginConfigEntry entry) {
        if (entry == null || entry.isInvalid()) {
            return;
        }

        entriesByName.put(entry.name, entry);
        entriesById.put(entry.id, entry);
    }

    public void addEntries(List<PluginConfigEntry> entries) {
        if (entries == null) {
            return;
        }

        for (PluginConfigEntry e : entries) {
            // Null and invalid elements are skipped one by one without stopping the loop.
            addEntry(e);
        }
    }

    public void clear() {
        entriesByName.clear();
        entriesById.clear();
    }

    public PluginConfigEntry getByName(String name) {
        return entriesByName.get(name);
    }

    public PluginConfigEntry getById(int id) {
        // Unknown ids return null.
        return entriesById.get(id);
    }

}
