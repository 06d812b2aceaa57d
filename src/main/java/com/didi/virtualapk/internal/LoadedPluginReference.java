/*
 * Contract for getting and setting a held LoadedPlugin instance.
 */
package com.didi.virtualapk.internal;

public interface LoadedPluginReference {
    public LoadedPlugin getLoadedPlugin();

    public void setLoadedPlugin(LoadedPlugin plugin);
}
